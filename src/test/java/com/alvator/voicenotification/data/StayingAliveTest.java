/*
 * Checks that the app's services keep themselves running: each one schedules an alarm that starts
 * a service again when it is destroyed or its task is removed. The first test starts StartService,
 * checks its foreground notification and toast, destroys it, and checks that the alarm targets
 * StartService and that notificationService is started a second later. It then destroys the reader
 * and expects StartService to be scheduled again. The second test checks that removing the
 * reader's task schedules the reader itself.
 */
package com.alvator.voicenotification.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alvator.voicenotification.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Staying alive. */
@RunWith(RobolectricTestRunner.class)
public class StayingAliveTest {

    /**
     * Application context; nextAlarm reads the alarm manager from it.
     */
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the operation of the soonest scheduled alarm; call it only after a step expected to
     * schedule one.
     */
    ShadowPendingIntent nextAlarm() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        return shadowOf(alarms.getNextScheduledAlarm().operation);
    }

    @Test
    public void destroyedServicesAreRestartedThroughTheReceiver() {
        ServiceController<StartService> start = Robolectric.buildService(StartService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(start.get()).getLastForegroundNotification().getSmallIcon());
        assertEquals("Voice Notification Reader Start", ShadowToast.getTextOfLatestToast());

        start.destroy();
        // Lets work posted during destroy run before the alarm is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPendingIntent alarm = nextAlarm();
        assertTrue(alarm.isServiceIntent());
        assertEquals(StartService.class.getName(), alarm.getSavedIntent().getComponent().getClassName());
        // After one more second of looper time, the reader service is among the started services.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Screens.startedServices().contains(notificationService.class.getName()));

        ServiceController<notificationService> reader = Robolectric.buildService(notificationService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(reader.get()).getLastForegroundNotification());
        reader.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The reader's destroy schedules StartService, not itself.
        assertEquals(StartService.class.getName(), nextAlarm().getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void removedTaskSchedulesTheReaderAgain() {
        // The service is only created, never started, before its task is removed.
        notificationService reader = Robolectric.buildService(notificationService.class).create().get();
        reader.onTaskRemoved(new Intent());
        ShadowPendingIntent alarm = nextAlarm();
        assertTrue(alarm.isServiceIntent());
        assertEquals(notificationService.class.getName(), alarm.getSavedIntent().getComponent().getClassName());
    }
}
