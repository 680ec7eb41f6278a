/*
 * Runs as a sticky background service that, on Android 8 and later, puts itself in the foreground
 * with a notification on a channel it creates. onCreate sets up that notification and then calls
 * initState, which prepares full-screen overlay window parameters and the WindowManager.
 * onStartCommand only shows a toast and asks the system to recreate the service after it is
 * killed. When the service is destroyed it sends an explicit broadcast to RestarterReceiver.
 */
package com.alvator.voicenotification.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.alvator.voicenotification.R;

public class StartService extends Service {
    LayoutParams wmParams;
    WindowManager mWindowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // From Android 8 a notification needs a channel, so the channel is created before the
        // foreground notification that uses its id "channel_1"; creating an existing channel again
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(
                    "channel_1",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(chan);

            Notification notification = new NotificationCompat.Builder(this, "channel_1")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("")
                    .setContentText("").build();
            // Notification id 1 ties this notification to the service for as long as it stays in
            // the foreground.
            startForeground(1, notification);
        }
        initState();

    }

    @Override
    public int onStartCommand(Intent intent, int flags,
                              int startId) {
        super.onStartCommand(intent, flags, startId);
        Toast.makeText(this,"Voice Notification Reader Start",Toast.LENGTH_SHORT).show();
        // START_STICKY asks the system to recreate the service after it kills the process.
        return START_STICKY;
    }


    private void initState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // TYPE_APPLICATION_OVERLAY is the overlay window type allowed from Android 8; earlier
            // versions use TYPE_PHONE.
            this.wmParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_APPLICATION_OVERLAY,
                    LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            this.wmParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_PHONE,
                    LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Assigning flags here replaces the whole flag set passed to the constructor above
            // rather than adding to it.
            this.wmParams.flags = LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;



        } else {
            this.wmParams.flags = LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // Fetches the WindowManager again only if onCreate did not already obtain it.
        if (this.mWindowManager == null) {
            this.mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only in started mode.
        return null;
    }

    @Override
    public void onDestroy() {
        // Uses an explicit intent with action "restartservice" addressed to RestarterReceiver, so
        // only that receiver gets it.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("restartservice");
        broadcastIntent.setClass(this, RestarterReceiver.class);
        this.sendBroadcast(broadcastIntent);
    }




}
