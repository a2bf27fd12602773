/*
 * Activity for the photo frame flow: it places ChathamKent in R.id.Container, and Back first pops
 * fragments pushed above it, such as the decoration screen, before closing.
 */
package com.renrenix.photo.Guelph.Cambridge;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrenix.photo.Guelph.Waterloo.ChathamKent;
import com.renrenix.photo.R;

/**
 * Photo frame screen: holds ChathamKent in R.id.Container; the decoration screen goes on the back
 * stack above it.
 */
public class Whitby extends AppCompatActivity {

    /**
     * Holds the latest created instance, so fragments such as Delta can reach an Activity to
     * register receivers and get system services.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_frame_activity);
        activity = this;

        // The first fragment is not added to the back stack, so Back on it finds the stack empty
        // and finishes.
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, new ChathamKent()).commit();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
