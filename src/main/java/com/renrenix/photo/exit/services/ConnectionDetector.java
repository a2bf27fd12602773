package com.renrenix.photo.exit.services;

import android.content.Context;

import com.renrenix.photo.Chilliwack.Drummondville;

/**
 * The exit screen's name for the connection check, which Drummondville holds.
 */
public class ConnectionDetector extends Drummondville {

    public ConnectionDetector(Context context) {
        super(context);
    }
}
