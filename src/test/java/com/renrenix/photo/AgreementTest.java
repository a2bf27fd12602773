/*
 * Drives the Agreement activity under Robolectric along three paths. On a first launch the button
 * follows the checkbox, and a click stores the agreement and starts Winnipeg. On a later launch,
 * with "true" already stored, creation alone moves on to Winnipeg. Tapping the terms text shows a
 * Burlington fragment in MainContainer, which Back removes. Each test builds its own activity.
 */
package com.renrenix.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.renrenix.photo.Chilliwack.MapleRidge;
import com.renrenix.photo.Ontario.Winnipeg;
import com.renrenix.photo.Richmond.Burlington;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void firstLaunchNeedsTheTickThenStoresItAndOpensTheSplash() {
        // setup runs create, start and resume, so any redirect decided during creation has already
        // happened when the test starts.
        Agreement activity = Robolectric.buildActivity(Agreement.class).setup().get();
        Button next = (Button) activity.findViewById(R.id.btncondition);
        CheckBox box = (CheckBox) activity.findViewById(R.id.cbcondition);
        assertFalse(activity.isFinishing());
        assertFalse(next.isEnabled());

        // Toggling on, off and on checks that the button follows each change, not just the first
        // one.
        box.setChecked(true);
        assertTrue(next.isEnabled());
        box.setChecked(false);
        assertFalse(next.isEnabled());
        box.setChecked(true);
        next.performClick();

        // The stored value is the string "true", read back through MapleRidge on the same context.
        assertEquals("true", new MapleRidge(activity).getAgrement());
        assertEquals(Winnipeg.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToTheSplash() {
        // This first activity is only a context for writing the stored value before the second
        // launch.
        Agreement first = Robolectric.buildActivity(Agreement.class).setup().get();
        new MapleRidge(first).setAgrement("true");

        Agreement activity = Robolectric.buildActivity(Agreement.class).setup().get();
        // The intent was started during setup, which shows the skip happens at creation without
        // any tap.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Winnipeg.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void termsTextOpensThePolicyAndBackReturns() {
        Agreement activity = Robolectric.buildActivity(Agreement.class).setup().get();
        activity.findViewById(R.id.tvcondition).performClick();
        // Idling lets the posted fragment transaction commit before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof Burlington);
        View policy = activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer).getView();
        assertTrue(policy.isShown());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // A null fragment after Back shows the fragment was popped rather than replaced, and the
        // checkbox being visible again shows the agreement form is back.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer));
        assertTrue(activity.findViewById(R.id.cbcondition).isShown());
    }
}
