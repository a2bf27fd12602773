/*
 * Holds process-wide static state shared between SettingService, which fills the four lists, and
 * the adapters and SettingActivity, which read them. It also keeps the device id sent with the
 * data request, the base address prepended to icon paths, and a helper that opens a package's
 * store page.
 */
package com.renrenix.photo.exit.services;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class Common {
    /**
     * These lists are only appended to by SettingService, so each service run adds to whatever an
     * earlier run left in them.
     */
    public static ArrayList<AllApp> allAppsArrayList = new ArrayList<>();
    public static ArrayList<WithBanner> withBannersArrayList = new ArrayList<>();
    public static ArrayList<WithoutBanner> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<CommonAllApp> commonAllAppsArrayList = new ArrayList<>();


    /**
     * Sent as the "devid" field of SettingService's request body.
     */
    public static String devidId = "6";

    /**
     * Prefix joined directly to each entry's icon path by both adapters before loading with
     * Picasso.
     */
    public static String PreviewURL = "http://catalog.example/appAdmin";

    // Opens the Play Store page of the given package; with no app store on the device nothing opens
    public static void getApp(Context mContext, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }




}
