/*
 * Application subclass that, at process start, stores itself and the application context in static
 * fields and creates the Brampton database. Any exception is printed and swallowed, so startup
 * continues.
 */
package com.renrenix.photo;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.renrenix.photo.Vancouver.Brampton;

public class Moncton extends Application {
    private RequestQueue mRequestQueue;
    private static Moncton mInstance;
    private static Context mContext;
    Brampton objDb;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            mContext = getApplicationContext();

            mInstance = this;

            // Initialize DB
            objDb = new Brampton(getApplicationContext());
            objDb.createDatabase();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
