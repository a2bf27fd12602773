/*
 * Holds the same values as WithBanner apart from PromoBanner, copied from the constructor's nine
 * arguments in order.
 */
package com.renrenix.photo.exit.services;

/**
 * One promoted app from getappdata's WithoutBanner list.
 */
public class WithoutBanner {

    /**
     * Package-private with no getters, so only code in this package reads these fields.
     */
    String Id, AcName, AppName, PackageName, ShortDiscription, Logo, Icon, Views, Downloads;

    public WithoutBanner(String id, String acName, String appName, String packageName, String shortDiscription, String logo, String icon, String views, String downloads) {
        this.Id = id;
        this.AcName = acName;
        this.AppName = appName;
        this.PackageName = packageName;
        this.ShortDiscription = shortDiscription;
        this.Logo = logo;
        this.Icon = icon;
        this.Views = views;
        this.Downloads = downloads;
    }
}
