/*
 * Home page that shows whether notificationService is running and lets the user toggle it. The
 * button flips the static notificationService.running flag and stores the same state through
 * SettingsData. setRunningViews and setStoppedView then restyle this page together with the
 * activity's status bar and toolbar title. A volume observer shows a label when the chosen stream
 * is muted. An allAppsDisabled broadcast receiver and checkWarning show a warning when no app is
 * selected, and clicking that warning switches to the apps tab.
 */
package com.alvator.voicenotification.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alvator.voicenotification.R;

public class MainFragment extends Fragment {

    TextView message;
    TextView alertTextView;
    TextView messageHeading;
    FloatingActionButton startFab;
    ImageView avatar;
    TextView alertAudioMute;
    /**
     * Created and registered in setAlertAudioMuteListener on each view creation, and unregistered
     * in onDestroyView.
     */
    volumeChangeListener volumeObserver;


    /**
     * Built in setAllAppsDisabledReceiver for each view, then reused by onResume and onPause.
     */
    BroadcastReceiver broadcastReceiver;
    IntentFilter intentFilter;

    public MainFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Runs after onCreateView, so getView() is non-null in setUpViews. It also runs before
     * onResume, which needs the receiver and filter built there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpViews();
    }

    public void setUpViews() {
        startFab = getView().findViewById(R.id.start_fab);
        avatar = getView().findViewById(R.id.avatar);
        messageHeading = getView().findViewById(R.id.title_header);
        alertTextView = getView().findViewById(R.id.alert_label);
        alertAudioMute = getView().findViewById(R.id.alert_audio_mute);
        setAlertAudioMuteListener();
        setAllAppsDisabledReceiver();
        // The click decides by the static running flag, not by what the views show. Starting
        // re-checks whether any app is selected, and stopping hides the warning.
        startFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!notificationService.running) {
                    setRunningViews(true);
                    notificationService.running = true;
                    checkWarning();
                } else {
                    setStoppedView(true);
                    notificationService.running = false;
                    alertTextView.setVisibility(View.GONE);
                }
            }
        });

        //check if running or not.
        if (notificationService.running) {
            // Restores the matching look whenever the view is recreated, for example after the
            // activity is rebuilt.
            setRunningViews(false);
            checkWarning();

        } else {
            setStoppedView(false);
        }
    }

    public void setAllAppsDisabledReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra defaults to true, so a broadcast without it shows the warning.
                boolean allDisabled = intent.getBooleanExtra("allUnChecked", true);
                if (allDisabled) {
                    alertTextView.setVisibility(View.VISIBLE);
                } else {
                    alertTextView.setVisibility(View.GONE);
                }
            }
        };
        intentFilter = new IntentFilter();
        intentFilter.addAction("allAppsDisabled");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so the label changes only
        // while this page is resumed.
        getActivity().unregisterReceiver(broadcastReceiver);
    }


    public void setAlertAudioMuteListener() {
        AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // At setup, the label appears only when the stream chosen in SettingsData is at zero
        // volume; after that the observer is handed the label.
        if (mAudioManager.getStreamVolume(new SettingsData(getContext()).getAudioStream()) == 0) {
            alertAudioMute.setVisibility(View.VISIBLE);
        }
        // With notifyForDescendants set to true, a change to any system setting reaches the
        // observer. It is registered on the application context until the view is destroyed.
        volumeObserver = new volumeChangeListener(new Handler(), getContext(), alertAudioMute);
        getActivity().getApplicationContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, volumeObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters on the same application context used for registration, so the observer does
        // not outlive the views it changes.
        getActivity().getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
    }


    /**
     * Also stores the enabled state through SettingsData, which MainActivity reads when the home
     * tab is selected to pick the status bar colour.
     */
    public void setRunningViews(boolean clicked) {
        avatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_smile));
        startFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        startFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.bg_color)));
        messageHeading.setTextColor(getResources().getColor(R.color.txt_color));
        messageHeading.setText(getString(R.string.service_started_message));
        setStatusBarColor(getResources().getColor(R.color.txt_color));
        new SettingsData(getContext()).setEnableService(true);
        // Reaches into the host activity's layout for toolbar_title, so this fragment expects a
        // host that contains that view.
        TextView toolbar_title = getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.colorWhite));

    }

    public void setStoppedView(boolean clicked) {
        avatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_sad));
        startFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow));
        startFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.bg_color)));
        messageHeading.setTextColor(getResources().getColor(R.color.txt_color));
        messageHeading.setText(getString(R.string.service_not_running));
        setStatusBarColor(getResources().getColor(R.color.colorNormalStatusBar));
        // Stores the disabled state, so the home tab's styling in MainActivity switches to the
        // normal status bar colour.
        new SettingsData(getContext()).setEnableService(false);

        TextView toolbar_title = getActivity().findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Same steps as MainActivity's version, applied to the host activity's window: the flags must
     * change before the colour shows, and below API 21 nothing happens.
     */
    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }


    /**
     * Posts the check to this thread's looper, so it runs after the current work finishes. It
     * lists installed apps through AppPackages and asks IsEnabledChecker whether all of them are
     * disabled.
     */
    public void checkWarning() {
        final IsEnabledChecker isEnabledChecker;
        final AppPackages appPackages;
        isEnabledChecker = new IsEnabledChecker(getContext());
        appPackages = new AppPackages(getContext());
        // Looked up once here; it may be null if the host layout lacks it, and the click handler
        // checks for that.
        final BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.navigation);
        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isEnabledChecker.isAllAppsDisabled(appPackages.getInstalledApps(true))) {
                    alertTextView.setText(getString(R.string.no_apps_selected_warning));
                    alertTextView.setVisibility(View.VISIBLE);
                    alertTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selecting nav_apps makes MainActivity's listener move the pager to
                            // page 0 and show the select-all and search views.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (bottomNavigationView != null) {
                                        bottomNavigationView.setSelectedItemId(R.id.nav_apps);
                                    }
                                    alertTextView.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                } else {
                    alertTextView.setVisibility(View.GONE);
                }
            }
        });

    }

}
