/*
 * Drives the app from its launcher activity through Screens and checks the start-up path: the
 * splash finishes, starts MoreAppDownloadService and hands off to SkipActivity, which hands off to
 * PermissionActivity. A second test turns the ads flag on and checks how long the splash waits. A
 * third works the permission screen's exit and get-permission buttons against a first-run flag and
 * the notification-listener setting.
 */
package com.alvator.voicenotification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.alvator.voicenotification.Exit.MoreAppDownloadService;
import com.alvator.voicenotification.Exit.SkipActivity;
import com.alvator.voicenotification.activity.PermissionActivity;
import com.alvator.voicenotification.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launch through the splash, and the permission screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Robolectric's application, whose preferences and secure settings are the ones the activities
     * read.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launchGoesThroughSkipToPermission() {
        Activity splash = Screens.launch();
        assertTrue(splash.isFinishing());
        assertTrue(Screens.startedServices().contains(MoreAppDownloadService.class.getName()));
        Activity skip = Screens.follow();
        assertTrue(skip instanceof SkipActivity);
        assertTrue(skip.isFinishing());
        assertTrue(Screens.follow() instanceof PermissionActivity);
    }

    @Test
    public void adsFlagOnWaitsSevenAndThreeSeconds() {
        // commit() rather than apply(), so the flag is on disk before the launch reads it through
        // AppPrefs_exit.
        app.getSharedPreferences("AppPrefs_exit", Context.MODE_PRIVATE).edit().putString("ads_show_flag", "on").commit();
        Screens.launch();
        // With the flag on, nothing may start by 9 s but SkipActivity must by 11 s; the
        // seven-plus-three-second wait, 10 s in all, falls between the two idles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Screens.follow() instanceof SkipActivity);
    }

    @Test
    public void permissionScreenButtons() {
        SharedPreferences session = app.getSharedPreferences("Location", Context.MODE_PRIVATE);
        // isFirst starts true, so the first exit tap is expected only to clear it and not to
        // finish the screen.
        session.edit().putBoolean("isFirst", true).commit();
        Screens.launch();
        Screens.follow();
        Activity permission = Screens.follow();

        permission.findViewById(R.id.exit_app).performClick();
        assertFalse(permission.isFinishing());
        assertFalse(session.getBoolean("isFirst", true));

        permission.findViewById(R.id.get_permission).performClick();
        assertTrue(Screens.follow() instanceof StartActivity);
        // follow() already took StartActivity, the first start, so the settings action is among
        // the starts startedActions drains after it.
        assertTrue(Screens.startedActions().contains("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));

        // Once this app's listener is in the secure setting, the next exit tap is expected to
        // finish the screen.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.alvator.voicenotification.data.notificationService");
        permission.findViewById(R.id.exit_app).performClick();
        assertTrue(permission.isFinishing());
    }
}
