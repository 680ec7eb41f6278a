/*
 * On any broadcast it receives, schedules StartService through an inexact repeating RTC_WAKEUP
 * alarm that first fires one second from now. It then starts notificationService after a
 * one-second delay, as a foreground service from API 26 on.
 */
package com.alvator.voicenotification.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import java.util.Calendar;

public class RestarterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent2 = new Intent(context, StartService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives an equal PendingIntent on every broadcast,
        // so setting the alarm again replaces the schedule instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getService(
                context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        // Start every 60 seconds
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),60*1000, pendingIntent);

        // start service
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent1 = new Intent(context, notificationService.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // A service started this way has to call startForeground within a few seconds,
                    // or the system stops it.
                    context.startForegroundService(intent1);
                }
                else {
                    context.startService(intent1);
                }
            }
        }, 1000);

    }
}
