/*
 * One listener instance keeps the last raw position and the last finger spacing between events, so
 * each move applies only the change since the previous event. With two or more fingers down, each
 * move multiplies the view's scale by the ratio of the new spacing to the old. With one finger,
 * each move adds the raw pointer's offset to the view's translation.
 */
package com.renrenix.photo.multiTouchLib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that drags the view with one finger and scales it with two (pinch), through the
 * view's translation and scale.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * mPrevX and mPrevY are raw screen coordinates of pointer 0; mPrevSpacing is the distance
     * between pointers 0 and 1 at the last pinch event.
     */
    private float mPrevX, mPrevY, mPrevSpacing;
    /**
     * Set when a finger lifts, so the following one-finger move only re-anchors instead of
     * translating.
     */
    private boolean mResetAnchor;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            // Raw coordinates are used so the offset is not changed by the view's own movement
            // during the drag.
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getRawX();
                mPrevY = event.getRawY();
                mResetAnchor = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPrevSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger becomes the drag anchor on the next move.
                mResetAnchor = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float spacing = spacing(event);
                    if (mPrevSpacing > 0 && spacing > 0) {
                        // Example: with scale 1.0 and spacing going from 100 to 150 px, the new
                        // scale is 1.5; the positive-spacing guard avoids dividing by zero when
                        // the fingers meet.
                        float scale = view.getScaleX() * spacing / mPrevSpacing;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    mPrevSpacing = spacing;
                } else if (!mResetAnchor) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - mPrevX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - mPrevY);
                }
                mResetAnchor = false;
                mPrevX = event.getRawX();
                mPrevY = event.getRawY();
                break;
        }
        // Consuming ACTION_DOWN is needed for the view to keep receiving the rest of the gesture.
        return true;
    }

    /**
     * Reads pointer indices 0 and 1, so it must be called only while at least two pointers are
     * down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
