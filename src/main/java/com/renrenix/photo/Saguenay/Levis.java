/*
 * Puts Abbotsford in the content area and publishes itself through the static activity field.
 */
package com.renrenix.photo.Saguenay;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The photo editor screen: holds Abbotsford, which handles Back itself.
 */
public class Levis extends AppCompatActivity {

    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new Abbotsford()).commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving this screen depends on ManageBackPrace.
        Abbotsford.ManageBackPrace();
    }
}
