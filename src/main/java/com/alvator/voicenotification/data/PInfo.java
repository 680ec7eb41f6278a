/*
 * Holds one installed app's label, package name, version name and code, icon and notification
 * flag, each set once by the constructor; only the label, package name and icon have getters.
 */
package com.alvator.voicenotification.data;

import android.graphics.drawable.Drawable;

/**
 * One installed app as AppPackages lists it.
 */
public class PInfo {

    String appname;
    String pname;
    String versionName;
    int versionCode;
    Drawable icon;
    /**
     * Boxed, so besides true and false it can hold null.
     */
    Boolean isNotificationEnabled;

    public PInfo(String appname, String pname, String versionName, int versionCode, Drawable icon, Boolean isNotificationEnabled) {
        this.appname = appname;
        this.pname = pname;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.icon = icon;
        this.isNotificationEnabled = isNotificationEnabled;
    }

    public String getAppName() {
        return appname;
    }

    public String getPname() {
        return pname;
    }

    public Drawable getIcon() {
        return icon;
    }
}
