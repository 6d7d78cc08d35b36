/*
 * Holds one app's name, package and logo strings, set in the constructor and read through getters,
 * with no adapter behaviour of its own.
 */
package com.pridano.webseriesdownloader.adapters;

public class MoreAppsAdapter {
    private String appName;
    private String appPackage;
    private String appLogo;

    public MoreAppsAdapter(String appName, String appPackage, String appLogo) {
        this.appName = appName;
        this.appPackage = appPackage;
        this.appLogo = appLogo;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
