/*
 * Builds a list of installed packages as PInfo entries, each with label, package name, version,
 * icon and the app's stored enabled flag from IsEnabledChecker. While doing so it counts the
 * enabled entries and sets SettingsData.allAppsChecked when every collected entry is enabled.
 */
package com.alvator.voicenotification.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class AppPackages {

    /**
     * Scratch fields that each loop pass in getInstalledApps overwrites, so after a call they hold
     * the last package read, not per-app state.
     */
    String appname = "";
String pname = "";
String versionName = "";
int versionCode = 0;
Drawable icon;
Context context;
    Boolean isNotificationEnabled;

public AppPackages(Context context){
    this.context = context;
}

    public ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
        ArrayList<PInfo> res = new ArrayList<PInfo>();
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        int count = 0;
        for(int i=0;i<packs.size();i++) {
            PackageInfo p = packs.get(i);
            // With getSysPackages false, packages that report no versionName are skipped; passing
            // true keeps every package.
            if ((!getSysPackages) && (p.versionName == null)) {
                continue ;
            }
            appname = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
            pname = p.packageName;
            versionName = p.versionName;
            versionCode = p.versionCode;
            icon = p.applicationInfo.loadIcon(context.getPackageManager());

            isNotificationEnabled = new IsEnabledChecker(context).checkIfEnabled(pname);
            if (isNotificationEnabled){
                count += 1;
            }

            res.add(new PInfo(appname, pname, versionName, versionCode, icon, isNotificationEnabled));

        }


        // This also holds for an empty result (0 == 0), so the flag is set then too; this method
        // only ever sets it to true.
        if (count == res.size()){
            SettingsData.allAppsChecked = true;
        }

        return res;
    }

}
