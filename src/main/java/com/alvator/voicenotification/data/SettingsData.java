/*
 * Stores and reads the app's user settings in one private SharedPreferences file named by
 * SP_Location, with a setter and getter for each setting. The Context constructor opens that file,
 * and every accessor then reads or writes it directly, so any other instance opened on the same
 * file sees the same values. When a key is absent, getters fall back to a default: SP_Undefined
 * for strings, false for switches, STREAM_RING for the audio stream and SP_Enable_AllTime for the
 * service state.
 */
package com.alvator.voicenotification.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class SettingsData extends Application {

    Context context;
    SharedPreferences sharedPreferences;


    /**
     * These strings are the keys actually written to the preferences file, so changing one leaves
     * settings saved under the old key unread.
     */
    public static String SP_Display_Voice = "sp_disaplay";
    public static String SP_Voice = "sp_voice";
    public static String SP_Location = "sp_location";
    /**
     * Also serves as the default for missing string settings; callers compare a result to it to
     * tell "never set" from a real value.
     */
    public static String SP_Undefined = "sp_undefined";
    public static String SP_Enable_Service = "sp_enable_service";
    public static String SP_SilentHours_Enabled = "sp_silent_hours_enabled";
    public static String SP_Silent_Hours_Start = "sp_silent_hours_start";
    public static String SP_Silent_Hours_End = "sp_silent_hours_end";
    public static String SP_Audio_Stream = "sp_audio_stream";
    public static String SP_Enable_All_Apps = "sp+enable_all_apps";
    public static String SP_Enable_Service_Special_States = "sp_enable_service_special_states";

    public static boolean allAppsChecked = false;
    public static boolean allAppsUnChecked = false;

    /**
     * These are the values stored under SP_Enable_Service_Special_States; 0 (all time) is also
     * what the getter returns when nothing has been saved yet.
     */
    public static int SP_Enable_AllTime = 0;
    public static int SP_Enable_ScreenOn = 1;
    public static int SP_Enable_ScreenOff = 2;






    public SettingsData(Context context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SP_Location,Context.MODE_PRIVATE);
    }

    /**
     * This constructor leaves sharedPreferences null, so the accessors work only on an instance
     * built with the Context constructor.
     */
    public SettingsData(){ }

    /**
     * Saves the engine voice name and its readable label under separate keys, with one apply()
     * each.
     */
    public void setVoice(String voice,String voiceFormatted){
        sharedPreferences.edit().putString(SP_Voice,voice).apply();
        sharedPreferences.edit().putString(SP_Display_Voice,voiceFormatted).apply();
    }
    public String getVoice(){
        return sharedPreferences.getString(SP_Voice,SP_Undefined);
    }
    public String getDisplayVoice(){
        return sharedPreferences.getString(SP_Display_Voice,SP_Undefined);
    }

    public void setIsEnableAllApps(boolean isChecked){
        sharedPreferences.edit().putBoolean(SP_Enable_All_Apps,isChecked).apply();
    }


    /**
     * Times are stored as the text the caller passes, for example "22:5" from the fragment's
     * picker. Saving them also turns silent hours on, while disableSilentHours clears only the
     * flag and keeps the old times.
     */
    public void setSilentHours(String start,String end){
        sharedPreferences.edit().putString(SP_Silent_Hours_Start,start).apply();
        sharedPreferences.edit().putString(SP_Silent_Hours_End,end).apply();
        sharedPreferences.edit().putBoolean(SP_SilentHours_Enabled,true).apply();
    }

    public void disableSilentHours(){
        sharedPreferences.edit().putBoolean(SP_SilentHours_Enabled,false).apply();
    }
    public String getSilentHoursStart(){
        return sharedPreferences.getString(SP_Silent_Hours_Start,SP_Undefined);
    }

    public String getSilentHoursEnd(){
        return sharedPreferences.getString(SP_Silent_Hours_End,SP_Undefined);
    }

    public boolean isSilentHoursEnabled(){

        return sharedPreferences.getBoolean(SP_SilentHours_Enabled,false);
    }
    public void setAudioStream(int streamType){
        sharedPreferences.edit().putInt(SP_Audio_Stream,streamType).apply();
    }
    /**
     * When nothing has been saved this returns the ringer stream, which the fragment then labels
     * as ringer volume.
     */
    public int getAudioStream(){
        return sharedPreferences.getInt(SP_Audio_Stream, AudioManager.STREAM_RING);
    }
    public void setServiceEnableSpecialState(int state){
        sharedPreferences.edit().putInt(SP_Enable_Service_Special_States,state).apply();
    }
    public int getServiceEnableSpecialState(){
        return sharedPreferences.getInt(SP_Enable_Service_Special_States,SP_Enable_AllTime);
    }




    public boolean isEnableAllApps(){
        return sharedPreferences.getBoolean(SP_Enable_All_Apps,false);
    }

    public void setEnableService(boolean isServiceEnabled){
        sharedPreferences.edit().putBoolean(SP_Enable_Service,isServiceEnabled).apply();
    }
    public boolean isServiceEnabled(){
        return sharedPreferences.getBoolean(SP_Enable_Service,false);
    }







}
