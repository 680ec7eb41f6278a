/*
 * Checks MainActivity opened from the home menu. The pager starts on the middle page, the bottom
 * navigation and the pager follow each other both ways, and the title, check-all and search button
 * change with the page. It also checks the microphone request and the toast on denial, and that
 * both services start. Last, the start-up dialogs and listener settings appear on a first launch,
 * but the dialogs do not appear on a second.
 */
package com.alvator.voicenotification.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvator.voicenotification.R;
import com.alvator.voicenotification.Screens;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen, its pages and what it asks for and starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pagesFollowTheNavigationAndServicesStart() {
        MainActivity main = Screens.main();
        ViewPager pager = main.findViewById(R.id.viewpager);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        TextView title = main.findViewById(R.id.toolbar_title);
        // Pages are apps 0, home 1 and settings 2; the screen opens on home.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.apps_checkbox).getVisibility());

        navigation.setSelectedItemId(R.id.nav_apps);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(main.getString(R.string.title_select_apps), title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.apps_checkbox).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchbtn).getVisibility());

        navigation.setSelectedItemId(R.id.nav_settings);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.searchbtn).getVisibility());

        // Moving the pager directly must move the navigation's selection too.
        pager.setCurrentItem(0);
        assertEquals(R.id.nav_apps, navigation.getSelectedItemId());

        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        // The denial is fed in by hand with request code 1, and the test expects the toast for it.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Now, you won't be able to use voice recognition.", ShadowToast.getTextOfLatestToast());

        // startedServices drains every service started so far, those of earlier screens as well as
        // MainActivity's.
        List<String> services = Screens.startedServices();
        assertTrue(services.contains(notificationService.class.getName()));
        assertTrue(services.contains(StartService.class.getName()));
    }

    @Test
    public void dialogsShowOnceAndListenerSettingsOpenWhileAccessIsMissing() {
        // Set before the activity is built, so onCreate sees this manufacturer; both auto-start
        // dialogs are expected, in this order.
        ShadowBuild.setManufacturer("Xiaomi");
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> messages = new ArrayList<>();
        for (Object dialog : ShadowAlertDialog.getShownDialogs()) {
            messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
        }
        assertEquals(Arrays.asList(
                "This devices require additional auto start permission to work properly.",
                "This devices require additional auto start in the background permission to work properly."), messages);
        // With no listener in the secure settings, the activity also opens the
        // notification-listener settings.
        assertTrue(Screens.startedActions().contains(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));

        // Clears the list of shown dialogs; a second MainActivity is then expected to show none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
    }
}
