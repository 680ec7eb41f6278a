/*
 * Builds the settings screen and keeps each control in step with SettingsData. onActivityCreated
 * creates the SettingsData instance and then calls setListeners, which fills every control from
 * the stored values before attaching its listener, so initial setup never writes back. After that,
 * user actions go from listeners to dialogs (audio stream list, time pickers, TTS voice list), and
 * the chosen value is persisted through SettingsData and echoed into the matching TextView. The
 * voice flow is asynchronous: a TextToSpeech engine is started, its voices are read in onInit, and
 * only then is the dialog shown.
 */
package com.alvator.voicenotification.data;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alvator.voicenotification.AdsFlowWise.AllIntertitial;
import com.alvator.voicenotification.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingsFragment extends Fragment {


    FrameLayout voiceChanger;
    FrameLayout silentHours;
    FrameLayout audioStream;

    ArrayAdapter<String> arrayAdapter;
    TextToSpeech tts;
    List<String> ttsVoices;
    SettingsData settingsData;

    TextView audioStreamCurrent;
    TextView voiceChangerCurrent;
    /**
     * Request code constant.
     */
    final int TTS_CHECK_DATA = 977;

    /**
     * Initial hour and minute for the time pickers, captured once in setSilentHours from the clock
     * at screen setup.
     */
    int mHour, mMinute;

    TextView silentHoursStart;
    TextView silentHoursEnd;
    Switch silentHoursSwitch;


    RadioButton allTime;
    RadioButton screenOff;
    RadioButton screenOn;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        // The ad calls run on every view inflation, before the layout is returned.
        AllIntertitial.loadAds(getActivity());
        AllIntertitial.showAds(getActivity());
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // settingsData must exist before setListeners runs, because every setup step reads stored
        // values from it; getView() is non-null here since onCreateView has returned the layout.
        super.onActivityCreated(savedInstanceState);
        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
        settingsData = new SettingsData(getActivity());
        setListeners();

    }




    public void setListeners(){
        voiceChanger = getView().findViewById(R.id.voice_change);
        // The Voice API used by changeVoice (TextToSpeech.getVoices) needs API 21, so below
        // Lollipop the voice row is hidden and gets no click handler.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            voiceChanger.setVisibility(View.GONE);
        }else{
            voiceChangerCurrent = getView().findViewById(R.id.voice_change_current);
            // A display voice equal to SP_Undefined means no voice was ever chosen, so the default
            // label is shown instead of the sentinel text.
            if(settingsData.getDisplayVoice().equals(settingsData.SP_Undefined)){
                voiceChangerCurrent.setText(getString(R.string.settings_current_default));
            }else{
                voiceChangerCurrent.setText(settingsData.getDisplayVoice());
            }
            voiceChanger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeVoice();
                }
            });
        }

        setSilentHours();

        setAudioStream();

        setServiceEnabled();


        TextView privacy = getView().findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
                // The system setting holds the enabled notification listener components as one
                // string, so a substring check on this app's package name tells whether access is
                // already granted.
                String notificationListeners = Settings.Secure.getString(getActivity().getContentResolver(),ENABLED_NOTIFICATION_LISTENERS);
                // No listener enabled at all yields null
                if(notificationListeners == null || !notificationListeners.contains(getActivity().getPackageName())) {
                    // Only when access is missing does it open the system notification-listener
                    // settings screen; otherwise the click does nothing.
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    getActivity().startActivity(intent);
                }
            }
        });


    }
    public void setServiceEnabled(){
        allTime = getView().findViewById(R.id.radio_all_time);
        screenOff = getView().findViewById(R.id.radio_screen_off);
        screenOn = getView().findViewById(R.id.radio_screen_on);

        // Radio buttons are checked from the stored state before listeners are attached, so this
        // initial check does not trigger a save. An unknown stored value leaves all three
        // unchecked.
        if(settingsData.getServiceEnableSpecialState()==settingsData.SP_Enable_AllTime){
            allTime.setChecked(true);
        }else if(settingsData.getServiceEnableSpecialState()==settingsData.SP_Enable_ScreenOn){
            screenOn.setChecked(true);
        } else if(settingsData.getServiceEnableSpecialState()==settingsData.SP_Enable_ScreenOff){
            screenOff.setChecked(true);
        }



        allTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saving only on isChecked ignores the uncheck event that the previously selected
                // button in the group fires at the same time, so exactly one write happens per
                // choice.
                if(isChecked){
                    settingsData.setServiceEnableSpecialState(settingsData.SP_Enable_AllTime);
                }
            }
        });
        screenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    settingsData.setServiceEnableSpecialState(settingsData.SP_Enable_ScreenOn);
                }
            }
        });
        screenOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    settingsData.setServiceEnableSpecialState(settingsData.SP_Enable_ScreenOff);
                }
            }
        });



    }

    public void setAudioStream(){

        audioStream = getView().findViewById(R.id.audio_stream);
        audioStreamCurrent = getView().findViewById(R.id.current_audio_stream);
        int currentAudioStream = settingsData.getAudioStream();
        // Maps the stored stream constant to a label; a value other than these three leaves the
        // layout's own text in place.
        if(currentAudioStream == AudioManager.STREAM_RING){
            audioStreamCurrent.setText(getString(R.string.ringer_volume));
        }else if(currentAudioStream == AudioManager.STREAM_MUSIC){
            audioStreamCurrent.setText(getString(R.string.media_volume));
        }else if(currentAudioStream == AudioManager.STREAM_ALARM){
            audioStreamCurrent.setText(getString(R.string.alarm_volume));

        }
        // Below Lollipop the row is hidden, so the stream can't be changed there and the stored or
        // default value stays in effect.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            audioStream.setVisibility(View.GONE);
        }else{

            audioStream.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAudioStreamOptions();
                }
            });
        }



    }
    public void showAudioStreamOptions(){
        // A local adapter, separate from the field used for voices.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);

        // The order of these items defines the positions 0, 1 and 2 that the click handler maps to
        // ring, music and alarm streams, so the two must change together.
        arrayAdapter.add("Ringer Volume");
        arrayAdapter.add("Media Volume");
        arrayAdapter.add("Alarm Volume");


        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Select preferred TTS Volume");
        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String voiceSelected = arrayAdapter.getItem(which);
                if(which == 0){
                    settingsData.setAudioStream(AudioManager.STREAM_RING);
                }else if(which == 1){
                    settingsData.setAudioStream(AudioManager.STREAM_MUSIC);
                }else if(which == 2){
                    settingsData.setAudioStream(AudioManager.STREAM_ALARM);
                }
                // The label comes from the tapped item's text rather than the lookup in
                // setAudioStream, so both spellings must match to stay consistent after a reload.
                audioStreamCurrent.setText(voiceSelected);
                dialog.dismiss();
            }
        });
        builderSingle.show();
    }

    public void setSilentHours(){
        silentHours = getView().findViewById(R.id.silent_hours);
        silentHoursStart = getView().findViewById(R.id.silent_time_start);
        silentHoursEnd = getView().findViewById(R.id.silent_time_end);
        silentHoursSwitch = getView().findViewById(R.id.switch_silent_hours);
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // The switch state is set before its listener exists, so restoring an enabled state does
        // not reopen the time pickers.
        silentHoursSwitch.setChecked(settingsData.isSilentHoursEnabled());

        if(!silentHoursSwitch.isChecked()){
            silentHoursStart.setText("");
            silentHoursEnd.setText("");
        }else{
            silentHoursStart.setText(settingsData.getSilentHoursStart());
            // The end time is prefixed with " - " so the two TextViews read as a range, e.g. "22:5
            // - 7:0".
            silentHoursEnd.setText(" - " + settingsData.getSilentHoursEnd());

        }
        silentHoursSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Turning the switch on only starts the picker chain; nothing is saved until
                    // the end time is chosen.
                    showTimeDialog("Select Start Time",true);
                }else{
                    // Turning it off clears the flag and the shown times, but the stored times
                    // remain in SettingsData.
                    settingsData.disableSilentHours();
                    silentHoursStart.setText("");
                    silentHoursEnd.setText("");
                }
            }
        });

    }

    /**
     * Runs twice per setup: first with isStart true, which writes the start time into its TextView
     * and opens a second dialog with isStart false; that second call persists both times. The
     * start time is read back from silentHoursStart rather than kept in a variable, so the
     * TextView must still hold only the time text at that point. Times are formatted without
     * padding, so 22 and 5 become "22:5".
     */
    public void showTimeDialog(String title, final boolean isStart){
        final TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        if(isStart){
                            silentHoursStart.setText(hourOfDay+":"+minute);
                            showTimeDialog("Now End Time",false);
                        }else{
                            silentHoursEnd.setText(" - "+hourOfDay + ":" + minute);
                            settingsData.setSilentHours(silentHoursStart.getText().toString(),hourOfDay+":"+minute);
                        }
                    }
                }, mHour, mMinute, true);

        // Cancelling either picker unchecks the switch, which fires the switch listener's off
        // branch and so disables silent hours and clears both labels, even if a start time was
        // already picked.
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                silentHoursSwitch.setChecked(false);

            }
        });

        timePickerDialog.setTitle(title);
        timePickerDialog.show();
    }


    /**
     * A new adapter and name list are built on each call, so entries from an earlier opening are
     * not carried over. Index i in arrayAdapter and index i in ttsVoices describe the same voice,
     * which showVoicesDialog relies on to map a tapped row back to an engine voice name.
     */
    public void changeVoice(){
        arrayAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.select_dialog_item);
        ttsVoices = new ArrayList<>();
        tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // the voices can be read only from an engine that started
                if (status == TextToSpeech.SUCCESS)
                for(Voice voice : tts.getVoices()) {
                    // The label is the locale's language plus its country code, for example
                    // "English (US)", so several voices can share one label and are told apart
                    // only by position.
                    String display = voice.getLocale().getDisplayLanguage()+
                            " ("+voice.getLocale().getCountry()+")";
                    // Voices whose features include "notInstalled" are marked as needing internet.
                    if(voice.getFeatures().contains("notInstalled")){
                        display+=" (Requires Internet)";
                    }

                    arrayAdapter.add(display);
                    ttsVoices.add(voice.getName());
                }
                // The engine is started only to list voices, so it is shut down once the lists are
                // filled. The shutdown and dialog calls sit outside the status check, so on a
                // failed start the dialog still opens with an empty list.
                tts.shutdown();
                showVoicesDialog();

            }
        });

    }
    public void showVoicesDialog(){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Available Voices In This Device");
        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same position indexes both lists: the label is saved for display and the
                // matching engine name is saved for speech.
                String voiceSelected = arrayAdapter.getItem(which);
                settingsData.setVoice(ttsVoices.get(which),voiceSelected);
                voiceChangerCurrent.setText(voiceSelected);
                dialog.dismiss();
            }
        });
        builderSingle.show();

    }

}
