/*
 * Holds one promoted app's ten text values, copied from the constructor's arguments in the same
 * order. Views and Downloads are kept as text, not numbers.
 */
package com.renrenix.photo.exit.services;

/**
 * One promoted app from getappdata's WithBanner list.
 */
public class WithBanner {

    /**
     * Package-private with no getters, so only code in this package can read these fields; nothing
     * is checked for null.
     */
    String Id, AcName, AppName, PackageName, ShortDiscription, Logo, Icon, PromoBanner, Views, Downloads;

    public WithBanner(String id, String acName, String appName, String packageName, String shortDiscription, String logo, String icon, String promoBanner, String views, String downloads) {
        this.Id = id;
        this.AcName = acName;
        this.AppName = appName;
        this.PackageName = packageName;
        this.ShortDiscription = shortDiscription;
        this.Logo = logo;
        this.Icon = icon;
        this.PromoBanner = promoBanner;
        this.Views = views;
        this.Downloads = downloads;
    }
}
