/*
 * Clips the FrameLayout's children to a mask drawable. setMask stores the drawable, and the first
 * draw after that renders it into a bitmap of the view's size, which later draws reuse. A size
 * change or a new mask drops that bitmap, so the next draw builds it again.
 */
package com.renrenix.photo.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children are drawn into an offscreen layer, then kept only where the mask is
 * opaque (the mask is stretched over the whole layout and applied with DST_IN).
 */
public class MaskableFrameLayout extends FrameLayout {

    private Drawable mDrawableMask;
    private Bitmap mFinalMask;
    private Paint mPaint;

    public MaskableFrameLayout(Context context) {
        super(context);
        init();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN multiplies the children's pixels by the mask's alpha, so what is drawn underneath
        // shows through only where the mask is opaque.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable drawable) {
        mDrawableMask = drawable;
        mFinalMask = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached mask no longer matches the new size, so it is rebuilt on the next draw.
        mFinalMask = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no mask, or a width or height of zero, the children draw unmasked, and no
        // zero-sized bitmap is created.
        if (mDrawableMask == null || getWidth() == 0 || getHeight() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (mFinalMask == null) {
            mFinalMask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mDrawableMask.setBounds(0, 0, getWidth(), getHeight());
            mDrawableMask.draw(new Canvas(mFinalMask));
        }
        // The offscreen layer keeps DST_IN from also erasing what lies behind this view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // For example, a mask pixel with alpha 128 over an opaque child leaves that pixel about
        // half transparent.
        canvas.drawBitmap(mFinalMask, 0, 0, mPaint);
        canvas.restoreToCount(saveCount);
    }
}
