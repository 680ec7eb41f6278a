/*
 * Stores four boolean app flags in the private SharedPreferences file named "Location". Each flag
 * is read with a false default and written through one shared editor that commits synchronously.
 * Construct the object with a Context before any call, since the setters and clearSession write to
 * disk at once.
 */
package com.alvator.voicenotification.utills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

    public class MG_SessionManager {

    // Shared Preferences

    SharedPreferences.Editor editor;
        public SharedPreferences pref;
        // Context
        Context _context;

        private static String TAG = MG_SessionManager.class.getSimpleName();
        // Shared pref mode
        int PRIVATE_MODE = 0;

        public static final String PREF_NAME = "LockScreen";

        public String start_in_bg = "start_in_bg";
        public String autostart_state = "autostart_state";
        public String isFirst = "isFirst";
        public String isNotificationEnable = "isNotificationEnable";


        /**
         * The editor from edit() is kept for the object's life rather than committed here, which
         * is what the lint warning flags.
         */
        @SuppressLint("CommitPrefEdits")
        public MG_SessionManager(Context context) {
            this._context = context;
            pref = _context.getSharedPreferences("Location", PRIVATE_MODE);
            editor = pref.edit();
        }

        /**
         * Removes every key in the file, so all four getters return false afterwards.
         */
        public  void clearSession(){
            editor.clear();
            editor.commit();
        }
        public  boolean getAutoStart(){
            // A key that was never set reads as false.
            return pref.getBoolean(autostart_state,false);
        }
        public  void setAutoStart(boolean isable){
            editor.putBoolean(autostart_state,isable);
            editor.commit();
        }
        public  boolean getIsFirst(){
            return pref.getBoolean(isFirst,false);
        }
        public  void setIsFirst(boolean isable){
            editor.putBoolean(isFirst,isable);
            editor.commit();
        }
        public  boolean getIsNotificationEnable(){
            return pref.getBoolean(isNotificationEnable,false);
        }
        public  void setIsNotificationEnable(boolean isable){
            editor.putBoolean(isNotificationEnable,isable);
            editor.commit();
        }
        public  boolean getStartInBG(){
            return pref.getBoolean(start_in_bg,false);
        }
        public  void setStartInBG(boolean isable){
            editor.putBoolean(start_in_bg,isable);
            editor.commit();
        }
    }
