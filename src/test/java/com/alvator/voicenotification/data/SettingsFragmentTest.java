/*
 * Drives the settings screen of MainActivity through its views and dialogs, then checks both the
 * values SettingsData reads back and the text the screen shows. The first test picks a voice,
 * silent hours, an audio stream and a service mode, then builds a new activity to check that the
 * choices are shown again, and finally turns silent hours off. The second test checks that
 * cancelling the time picker leaves silent hours off, and that the privacy row opens the
 * notification listener settings only when listener access is gone.
 */
package com.alvator.voicenotification.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alvator.voicenotification.R;
import com.alvator.voicenotification.Screens;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.Locale;

/** The settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Activity under test; the first test replaces it with a new instance, so text() always reads
     * from the current one.
     */
    MainActivity main;

    /**
     * The id must name a TextView or a subclass, or the cast fails.
     */
    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    void pickTime(int hour, int minute) {
        // Assumes the latest dialog is a time picker, so call this only right after a step that
        // opened one.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Confirming with the positive button hands the chosen time to the screen's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the effects of the click are in place before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void voiceSilentHoursStreamAndModeAreSavedAndShown() {
        // Registers a single voice so the voice list offers exactly one item, at index 0.
        ShadowTextToSpeech.addVoice(new Voice("en-gb-x-one", Locale.UK, Voice.QUALITY_NORMAL,
                Voice.LATENCY_NORMAL, false, Collections.emptySet()));
        main = Screens.main();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_settings);
        // Reads the stored settings; the asserts below expect it to see what the screen saves
        // later.
        SettingsData settings = new SettingsData(main);
        // With nothing chosen yet, the default label is shown.
        assertEquals(main.getString(R.string.settings_current_default), text(R.id.voice_change_current));

        main.findViewById(R.id.voice_change).performClick();
        // A failed text-to-speech init yields a voice dialog with no items.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        main.findViewById(R.id.voice_change).performClick();
        // A second attempt that succeeds lists the voice added above, and item 0 selects it.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("en-gb-x-one", settings.getVoice());
        assertEquals(settings.getDisplayVoice(), text(R.id.voice_change_current));

        Switch silent = main.findViewById(R.id.switch_silent_hours);
        // Turning the switch on opens a picker for the start time, then one for the end time.
        silent.performClick();
        pickTime(22, 5);
        pickTime(6, 30);
        assertTrue(settings.isSilentHoursEnabled());
        // Minutes are not zero padded: 22 and 5 become "22:5", not "22:05".
        assertEquals("22:5", settings.getSilentHoursStart());
        assertEquals("6:30", settings.getSilentHoursEnd());
        assertEquals("22:5", text(R.id.silent_time_start));
        // The end label carries a " - " prefix so it reads as a range after the start label.
        assertEquals(" - 6:30", text(R.id.silent_time_end));

        main.findViewById(R.id.audio_stream).performClick();
        // Item 1 of the stream list maps to the media stream.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(AudioManager.STREAM_MUSIC, settings.getAudioStream());
        assertEquals(main.getString(R.string.media_volume), text(R.id.current_audio_stream));

        main.findViewById(R.id.radio_screen_off).performClick();
        assertEquals(SettingsData.SP_Enable_ScreenOff, settings.getServiceEnableSpecialState());

        // A new activity has none of the old views, so matching text here shows the values come
        // from storage.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(settings.getDisplayVoice(), text(R.id.voice_change_current));
        assertEquals("22:5", text(R.id.silent_time_start));
        assertEquals(main.getString(R.string.media_volume), text(R.id.current_audio_stream));
        assertTrue(((RadioButton) main.findViewById(R.id.radio_screen_off)).isChecked());

        ((Switch) main.findViewById(R.id.switch_silent_hours)).performClick();
        // Turning the switch off clears the setting and empties the start label.
        assertFalse(settings.isSilentHoursEnabled());
        assertEquals("", text(R.id.silent_time_start));
    }

    @Test
    public void cancellingAPickerUnchecksTheSwitchAndPrivacyOpensSettingsOnlyWithoutAccess() {
        main = Screens.main();
        Switch silent = main.findViewById(R.id.switch_silent_hours);
        silent.performClick();
        // Cancel the start-time picker rather than confirm it.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(silent.isChecked());
        assertFalse(new SettingsData(main).isSilentHoursEnabled());

        Screens.startedActions();
        main.findViewById(R.id.privacy).performClick();
        // With the default listener access, the privacy row starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // An empty list of enabled listeners removes this app's access.
        Settings.Secure.putString(main.getContentResolver(), "enabled_notification_listeners", "");
        main.findViewById(R.id.privacy).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
