/*
 * Holds one promoted app's six text values, set by the constructor in parameter order and read
 * back through getters for the icon, app name, package name and promo banner.
 */
package com.renrenix.photo.exit.services;

/**
 * One promoted app as stored in Setting.db's CommonAllAppsMaster.
 */
public class CommonAllApp {

    /**
     * Package-private and not final, so code in this package can read or reassign Id and Logo,
     * which have no getter; no value is checked for null or empty.
     */
    String Id, AppName, PackageName, PromoBanner, Logo, Icon;

    public CommonAllApp(String id, String appName, String packageName, String promoBanner, String logo, String icon) {
        this.Id = id;
        this.AppName = appName;
        this.PackageName = packageName;
        this.PromoBanner = promoBanner;
        this.Logo = logo;
        this.Icon = icon;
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

    public String getPromoBanner() {
        return PromoBanner;
    }
}
