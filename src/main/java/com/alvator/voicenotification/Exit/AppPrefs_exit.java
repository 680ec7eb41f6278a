package com.alvator.voicenotification.Exit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ad flags kept in the app's preferences. The ad server that would set them is not part of the
 * app, so unset they read "off" and "false".
 */
public class AppPrefs_exit {

    SharedPreferences appSharedPrefs;

    public AppPrefs_exit(Context context) {
        appSharedPrefs = context.getSharedPreferences("AppPrefs_exit", Context.MODE_PRIVATE);
    }

    public String getads_show_flag() {
        return appSharedPrefs.getString("ads_show_flag", "off");
    }

    public String getStartApp_ads() {
        return appSharedPrefs.getString("StartApp_ads", "false");
    }
}
