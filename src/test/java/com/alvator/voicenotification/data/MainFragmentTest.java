/*
 * Checks the home page. The start button toggles notificationService.running, the saved service
 * flag, the heading and the status-bar colour, and the stopped state survives leaving the page. It
 * also checks the no-apps warning, which opens the apps page when tapped, and the ring-mute
 * warning, which follows ring volume through a settings observer. Last, it checks the
 * allAppsDisabled broadcast and that recreating the page keeps the observer count the same.
 */
package com.alvator.voicenotification.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvator.voicenotification.R;
import com.alvator.voicenotification.Screens;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home page. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void buttonStartsAndStopsReadingAndKeepsTheState() {
        // running is static, so it is reset here and an earlier test cannot leave the service
        // marked as running.
        notificationService.running = false;
        MainActivity main = Screens.main();
        View fab = main.findViewById(R.id.start_fab);
        TextView heading = main.findViewById(R.id.title_header);
        TextView noApps = main.findViewById(R.id.alert_label);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        int running = main.getResources().getColor(R.color.txt_color);
        int stopped = main.getResources().getColor(R.color.colorNormalStatusBar);
        assertEquals(main.getString(R.string.service_not_running), heading.getText().toString());

        fab.performClick();
        // The heading and status-bar colour are read only after the looper runs what the tap
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notificationService.running);
        assertTrue(new SettingsData(main).isServiceEnabled());
        assertEquals(main.getString(R.string.service_started_message), heading.getText().toString());
        assertEquals(running, main.getWindow().getStatusBarColor());

        // every app is off at first
        assertEquals(View.VISIBLE, noApps.getVisibility());
        assertEquals(main.getString(R.string.no_apps_selected_warning), noApps.getText().toString());
        // Tapping the warning moves the pager to the apps page, index 0, and hides the warning.
        noApps.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, noApps.getVisibility());

        // Back to home first, since the warning tap left the pager on the apps page.
        navigation.setSelectedItemId(R.id.nav_home);
        fab.performClick();
        assertFalse(notificationService.running);
        assertEquals(main.getString(R.string.service_not_running), heading.getText().toString());
        // Leaving and returning checks that the stopped colour comes back with the page, not only
        // from the tap.
        navigation.setSelectedItemId(R.id.nav_settings);
        navigation.setSelectedItemId(R.id.nav_home);
        assertEquals(stopped, main.getWindow().getStatusBarColor());
        assertFalse(new SettingsData(main).isServiceEnabled());
    }

    @Test
    public void warningsFollowTheVolumeAndTheAllAppsDisabledBroadcast() {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Ring volume is 0 before the screen opens, so the mute warning shows from the start.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        MainActivity main = Screens.main();
        TextView mute = main.findViewById(R.id.alert_audio_mute);
        assertEquals(View.VISIBLE, mute.getVisibility());
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // setStreamVolume alone sends no content change here, so the ring-volume URI is notified
        // by hand to reach the observer.
        main.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.VOLUME_RING), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, mute.getVisibility());

        TextView noApps = main.findViewById(R.id.alert_label);
        // allUnChecked true shows the warning; false hides it.
        main.sendBroadcast(new Intent("allAppsDisabled").putExtra("allUnChecked", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, noApps.getVisibility());
        assertEquals(main.getString(R.string.no_apps_selected_warning), noApps.getText().toString());
        main.sendBroadcast(new Intent("allAppsDisabled").putExtra("allUnChecked", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, noApps.getVisibility());

        // An equal observer count after recreate means the old page's observer went away as the
        // new one registered.
        int observers = shadowOf(main.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size();
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(observers, shadowOf(main.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size());
    }
}
