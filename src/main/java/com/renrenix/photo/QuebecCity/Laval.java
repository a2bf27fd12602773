/*
 * Holds one record of nine strings, from AMID and DAID through package and app names, icon and
 * full-screen paths, category and status, each with a plain getter and setter. GreaterSudbury
 * collects lists of these from Brampton and hands them to a grid adapter.
 */
package com.renrenix.photo.QuebecCity;

public class Laval {

    String TTID, AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status;

    /**
     * Takes eight of the nine fields. TTID is left out, so it stays null until setTTID is called.
     */
    public Laval(String AMID, String DAID, String packageName, String appName, String iconPath, String fullScreenPath, String category, String status) {
        this.AMID = AMID;
        this.DAID = DAID;
        PackageName = packageName;
        AppName = appName;
        IconPath = iconPath;
        FullScreenPath = fullScreenPath;
        Category = category;
        Status = status;
    }

    public String getAMID() {
        return AMID;
    }

    public void setAMID(String AMID) {
        this.AMID = AMID;
    }

    public String getDAID() {
        return DAID;
    }

    public void setDAID(String DAID) {
        this.DAID = DAID;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getIconPath() {
        return IconPath;
    }

    public void setIconPath(String iconPath) {
        IconPath = iconPath;
    }

    public String getFullScreenPath() {
        return FullScreenPath;
    }

    public void setFullScreenPath(String fullScreenPath) {
        FullScreenPath = fullScreenPath;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * TTID is the only field without a constructor parameter, so this returns null on any instance
     * whose setTTID was never called.
     */
    public String getTTID() {
        return TTID;
    }

    public void setTTID(String TTID) {
        this.TTID = TTID;
    }
}
