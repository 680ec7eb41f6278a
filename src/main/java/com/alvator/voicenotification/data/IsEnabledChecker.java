/*
 * Reads and writes one boolean per package name in the "sp_location" preferences file, where true
 * means the app is enabled. When a package has no entry, the value comes from
 * SettingsData.isEnableAllApps. The other helpers build on checkIfEnabled to flip a flag and test
 * whole lists, and isSystemApp tells system apps apart by their signature.
 */
package com.alvator.voicenotification.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

public class IsEnabledChecker {

    Context context;
    private String SP_SETTINGS = "sp_location";
    public IsEnabledChecker(Context context){
        this.context = context;
    }

    public boolean checkIfEnabled(String packageName) {

        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        boolean isEnabled = sp.getBoolean(packageName, new SettingsData(context).isEnableAllApps());

        return isEnabled;

    }

    public void changeSetting(String packageName, Boolean b){

        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(packageName, b);
        editor.apply();
    }

    /**
     * Reads the value in effect, default included, then stores and returns its negation; an app
     * with no entry under a true default becomes an explicit false.
     */
    public boolean toggle(String packageName){
        SharedPreferences sp = context.getSharedPreferences(SP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        boolean b = !checkIfEnabled(packageName);
        editor.putBoolean(packageName, b);
        editor.apply();

        return b;
    }

    /**
     * Counts enabled entries and compares the count with the size, so an empty list returns true;
     * isAllAppsDisabled works the same way and also returns true for an empty list.
     */
    public boolean isAllAppsEnabled(List<PInfo> infos){

        int total = 0;

        for (int i = 0; i < infos.size(); i++){
            if (checkIfEnabled(infos.get(i).getPname()) ){
                total += 1;
            }

        }

        return total == infos.size();
    }

    public boolean isAllAppsDisabled(List<PInfo> infos){

        int total = 0;

        for (int i = 0; i < infos.size(); i++){
            if (!checkIfEnabled(infos.get(i).getPname()) ){
                total += 1;
            }

        }

        return total == infos.size();
    }

    // an app counts as a system app when it is signed with the platform signature
    public boolean isSystemApp(String packageName) {
        boolean returnValue = false;
        try {
            PackageManager pm = context.getPackageManager();

            // An unknown package throws NameNotFoundException, which is caught and gives false.
            PackageInfo inf = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            PackageInfo sys = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            // Only the first signature of each package is compared with that of the platform
            // package "android"; a package whose signatures array is null counts as not a system
            // app.
            if ((inf != null) && (inf.signatures != null) && (sys.signatures[0].equals(inf.signatures[0]))){
                returnValue = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        catch (NullPointerException e1) {
            // A NullPointerException is logged and also gives false.
            Log.e("Voice Bar","error(guess context): " + e1);
        }
        return returnValue;
    }
}
