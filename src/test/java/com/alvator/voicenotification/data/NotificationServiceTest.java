/*
 * Runs notificationService under Robolectric with one installed mail package turned on and reading
 * switched on. Notifications are posted through the shadow listener, and the test reads what the
 * static text-to-speech engine spoke last. The first test walks the spoken dialogue: announcement,
 * a yes that reads the notification, clear, no, then a title-only notification read together with
 * the earlier one. The second test covers the cases that stay silent: an app not turned on, a
 * progress notification, screen-off mode with the screen on, silent hours and a stop broadcast.
 */
package com.alvator.voicenotification.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.speech.SpeechRecognizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Reading notifications aloud. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    Context app = RuntimeEnvironment.getApplication();
    SettingsData settings = new SettingsData(app);
    notificationService service;

    @Before
    public void enableMailAndReading() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.mail";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Mail";
        shadowOf(app.getPackageManager()).installPackage(info);
        new IsEnabledChecker(app).changeSetting("com.example.mail", true);
        settings.setEnableService(true);
        // Only create() runs; notifications reach the service through direct onNotificationPosted
        // calls.
        service = Robolectric.buildService(notificationService.class).create().get();
    }

    /**
     * Adds the notification to the shadow's active list, then hands the matching
     * StatusBarNotification to onNotificationPosted, so the service sees it as both posted and
     * active and clearing shows in the active count.
     */
    StatusBarNotification post(String packageName, int id, Notification notification) {
        ShadowNotificationListenerService listener = shadowOf(service);
        String key = listener.addActiveNotification(packageName, id, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
                return sbn;
            }
        }
        throw new AssertionError(key);
    }

    Notification message(String title, String text) {
        return new Notification.Builder(app, "c").setContentTitle(title).setContentText(text).build();
    }

    String spoken() {
        // getLastSpokenText is null until the engine has spoken, which the silent cases rely on.
        return shadowOf(notificationService.tts).getLastSpokenText();
    }

    /**
     * Idles so the recognizer started after speaking exists, feeds it these words as recognition
     * results, then idles again for the spoken reply.
     */
    void answer(String... words) {
        shadowOf(Looper.getMainLooper()).idle();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void announcesAsksReadsAndClears() {
        post("com.example.mail", 1, message("Alice", "hello"));
        // The announcement names the app by its label from the package manager, not its package
        // name.
        assertEquals("You have a new notification from Mail... Do you want to hear Again?", spoken());
        answer("yes");
        assertEquals("Alice: hello Say 'Clear' to dismiss notifications", spoken());
        answer("clear");
        assertEquals("Cleared", spoken());
        assertEquals(0, service.getActiveNotifications().length);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        post("com.example.mail", 2, message("Bob", "lunch?"));
        answer("no");
        assertEquals("Okay!", spoken());

        // a second notification, this one with a title only
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        post("com.example.mail", 3, message("Carol", null));
        // With no text, the announcement takes another form that opens with a message-from line.
        assertTrue(spoken().startsWith("You have a new notification from Mail..Message From "));
        assertTrue(spoken().endsWith("Do you want to hear Again?"));
        answer("okay");
        // okay reads every active notification, here 2 and 3, as one summary joined with " And
        // from ".
        assertTrue(spoken().contains("Notification from Mail: "));
        assertTrue(spoken().contains(" And from Mail: "));
        answer("clear");
        assertEquals("Cleared", spoken());
        assertEquals(0, service.getActiveNotifications().length);
    }

    @Test
    public void staysSilentWhenItShouldNotRead() {
        post("com.example.other", 1, message("Alice", "hello"));
        assertNull(spoken());

        // A notification with a progress bar is expected to be skipped even from a package that is
        // turned on.
        Notification progress = new Notification.Builder(app, "c").setContentTitle("Download")
                .setProgress(100, 40, false).build();
        post("com.example.mail", 2, progress);
        assertNull(spoken());

        // Screen-off mode with the screen reported on stays silent; the mode is reset to all-time
        // afterwards so each later case tests one condition.
        settings.setServiceEnableSpecialState(SettingsData.SP_Enable_ScreenOff);
        shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(true);
        post("com.example.mail", 3, message("Alice", "hello"));
        assertNull(spoken());
        settings.setServiceEnableSpecialState(SettingsData.SP_Enable_AllTime);

        // a range over midnight that holds the present hour
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Picks a range over midnight that holds the present hour: at 15 it is 15:0 to 1:0, and at
        // 9 it is 23:0 to 11:0.
        if (hour >= 12) {
            settings.setSilentHours(hour + ":0", "1:0");
        } else {
            settings.setSilentHours("23:0", (hour + 2) + ":0");
        }
        post("com.example.mail", 4, message("Alice", "hello"));
        assertNull(spoken());
        settings.disableSilentHours();

        // The stop broadcast clears running, and after that even a package that is turned on is
        // silent.
        app.sendBroadcast(new Intent("com.android.serviceState").putExtra("stop", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notificationService.running);
        post("com.example.mail", 5, message("Alice", "hello"));
        assertNull(spoken());
    }
}
