/*
 * Wraps one private SharedPreferences file in string getters and setters. Each setter writes
 * through a single shared editor and commits at once, so the value is stored before the setter
 * returns. Each getter reads its key back with a default when nothing is stored: the save folder
 * defaults to /DTPhotoFrame/, and every other key defaults to an empty string.
 */
package com.renrenix.photo.Chilliwack;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, each one a string under the name its getter and setter say.
 */
public class MapleRidge {

    private static final String PREF_NAME = "MapleRidge";
    /**
     * Every MapleRidge opens the same file by name, so a value stored by one instance, such as the
     * sticker URL, is seen by any instance made later.
     */
    SharedPreferences appSharedPrefs;
    /**
     * Made once per instance and reused by every setter; because each put is followed by commit(),
     * no edit is left pending for a later write.
     */
    SharedPreferences.Editor prefsEditor;

    public MapleRidge(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.appSharedPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * An unset key and a stored empty string both come back as an empty string, so callers can't
     * tell them apart.
     */
    public String getAgrement() {
        return appSharedPrefs.getString("Agrement", "");
    }

    public void setAgrement(String agrement) {
        prefsEditor.putString("Agrement", agrement).commit();
    }

    // The save folder under external storage, with its leading and trailing slash.
    public String getSaveDirURL() {
        // The default equals KawarthaLakes.SDCardPath's initial value, so storage paths match
        // before any value is stored.
        return appSharedPrefs.getString("SaveDirURL", "/DTPhotoFrame/");
    }

    public void setSaveDirURL(String saveDirURL) {
        prefsEditor.putString("SaveDirURL", saveDirURL).commit();
    }

    public String getDownloadURL() {
        return appSharedPrefs.getString("DownloadURL", "");
    }

    public void setDownloadURL(String downloadURL) {
        prefsEditor.putString("DownloadURL", downloadURL).commit();
    }

    public String getFileName() {
        return appSharedPrefs.getString("FileName", "");
    }

    public void setFileName(String fileName) {
        prefsEditor.putString("FileName", fileName).commit();
    }

    public String getStickersDataURL() {
        return appSharedPrefs.getString("StickersDataURL", "");
    }

    public void setStickersDataURL(String stickersDataURL) {
        prefsEditor.putString("StickersDataURL", stickersDataURL).commit();
    }

    public String getPipName() {
        return appSharedPrefs.getString("PipName", "");
    }

    public void setPipName(String pipName) {
        prefsEditor.putString("PipName", pipName).commit();
    }

    public String getLastAMID() {
        return appSharedPrefs.getString("LastAMID", "");
    }

    public void setLastAMID(String lastAMID) {
        prefsEditor.putString("LastAMID", lastAMID).commit();
    }

    public void setIsFirstTimeLoading(String isFirstTimeLoading) {
        prefsEditor.putString("IsFirstTimeLoading", isFirstTimeLoading).commit();
    }
}
