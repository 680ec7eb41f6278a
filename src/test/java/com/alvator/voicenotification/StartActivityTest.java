/*
 * Reaches the home menu with Screens.home and walks all its buttons in one test. It checks the
 * start image's width, the storage permission request, Start opening MainActivity, and Share
 * building a chooser both with and without a picture. It also checks Rate when no store app can be
 * found, and the back-press exit dialog's No and Yes.
 */
package com.alvator.voicenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvator.voicenotification.Exit.ExitActivity;
import com.alvator.voicenotification.data.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The home menu. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void menuStartShareRateAndExit() {
        Activity home = Screens.home();
        // The width scales 550 px of a 1080 px design to the screen: 550 on a 1080 px screen, and
        // on a 720 px screen 550*720/1080 = 366 after integer division.
        assertEquals(550 * home.getResources().getDisplayMetrics().widthPixels / 1080,
                home.findViewById(R.id.start_img).getLayoutParams().width);
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        home.findViewById(R.id.ll_start).performClick();
        assertTrue(Screens.follow() instanceof MainActivity);

        home.findViewById(R.id.ll_share).performClick();
        // Share wraps an ACTION_SEND intent in a chooser; the inner intent carries a picture
        // stream plus text that starts with the app name and ends with the package's details link.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.app_name)));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.alvator.voicenotification"));

        // the second picture cannot be written, as when storage access is denied: the link is still shared
        shadowOf(home.getContentResolver()).registerOutputStreamSupplier(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), () -> {
                    // Any write to media-store image entry 2 throws; the share is still expected
                    // to go out, with no stream but the same link text.
                    throw new SecurityException();
                });
        home.findViewById(R.id.ll_share).performClick();
        send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.alvator.voicenotification"));

        // With checkActivities(true), starting an activity that nothing resolves throws, so the
        // rate button falls back to its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        home.findViewById(R.id.ll_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Yes finishes the home screen and starts ExitActivity, which finishes itself at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(home.isFinishing());
        Activity exitActivity = Screens.follow();
        assertTrue(exitActivity instanceof ExitActivity);
        assertTrue(exitActivity.isFinishing());
    }
}
