/*
 * Holds one promoted app's fields as strings, set once in the constructor; only the icon, app name
 * and package name can be read back, and the other six are only stored.
 */
package com.renrenix.photo.exit.services;

/**
 * One promoted app from getappdata's AllApp list.
 */
public class AllApp {

    /**
     * Every value, including the view and download counts, is kept as text.
     */
    String Id, AppName, PackageName, ShortDiscription, Logo, Icon, PromoBanner, Views, Downloads;

    public AllApp(String id, String appName, String packageName, String shortDiscription, String logo, String icon, String promoBanner, String views, String downloads) {
        this.Id = id;
        this.AppName = appName;
        this.PackageName = packageName;
        this.ShortDiscription = shortDiscription;
        this.Logo = logo;
        this.Icon = icon;
        this.PromoBanner = promoBanner;
        this.Views = views;
        this.Downloads = downloads;
    }

    public String getIcon() {
        return Icon;
    }

    public String getAppName() {
        return AppName;
    }

    public String getPackageName() {
        return PackageName;
    }
}
