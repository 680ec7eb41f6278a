package com.alvator.voicenotification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.provider.Settings;

import com.alvator.voicenotification.data.MainActivity;
import com.alvator.voicenotification.data.notificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Opens screens the way Android does: the manifest's launcher first, then what each one starts. */
public class Screens {

    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        return open(main.setClassName(launcher.packageName, launcher.name));
    }

    /**
     * The home menu, reached from the launcher through the permission screen's "get permission",
     * with this app's notification listener enabled.
     */
    public static Activity home() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + notificationService.class.getName());
        launch();
        follow();
        follow().findViewById(R.id.get_permission).performClick();
        return follow();
    }

    /** The main screen, opened by the home menu's Start. */
    public static MainActivity main() {
        home().findViewById(R.id.ll_start).performClick();
        return (MainActivity) follow();
    }

    /** The next activity started so far, opened; null when none was started. */
    public static Activity follow() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /** The actions of the activities started so far, taken off Android's list. */
    public static List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }

    /** The classes of the services started so far, taken off Android's list. */
    public static List<String> startedServices() {
        List<String> services = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        return services;
    }

    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
