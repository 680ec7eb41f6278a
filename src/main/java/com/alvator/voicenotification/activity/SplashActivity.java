/*
 * Starts loading interstitial ads and the more-apps download service, then moves on to
 * SkipActivity by one of two paths chosen by the ads_show_flag preference. When the flag equals
 * "on", ignoring case, a handler waits 7000 ms and calls displayAdMobInAd. That method logs and
 * calls CallHome, which runs a 3-second countdown before opening SkipActivity and finishing. Any
 * other flag value goes straight to CallHome1, which opens SkipActivity at once. onDestroy clears
 * both the handler and the timer so neither fires once the screen is gone.
 */
package com.alvator.voicenotification.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alvator.voicenotification.AdsFlowWise.AllIntertitial;
import com.alvator.voicenotification.Exit.AppPrefs_exit;
import com.alvator.voicenotification.Exit.MoreAppDownloadService;
import com.alvator.voicenotification.Exit.SkipActivity;
import com.alvator.voicenotification.R;

public class SplashActivity extends AppCompatActivity {
    CountDownTimer timer;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        AllIntertitial.loadAds(SplashActivity.this);

        startService(new Intent(SplashActivity.this, MoreAppDownloadService.class));

        // equalsIgnoreCase is called on the returned value, so the flag getter must return a
        // non-null string here.
        if (new AppPrefs_exit(getApplicationContext()).getads_show_flag().equalsIgnoreCase("on")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    displayAdMobInAd();
                }
            }, 7000);
        } else {
            CallHome1();
        }
    }

    public void CallHome() {
        Log.e("Staps", " -> 2");
        // Counts down 3000 ms in 1000 ms steps. Each tick only logs the remaining milliseconds,
        // and navigation happens in onFinish.
        timer = new CountDownTimer(3 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("Staps", " -> " + millisUntilFinished);
            }

            public void onFinish() {
                boolean b = new AppPrefs_exit(SplashActivity.this).getStartApp_ads().equals("true");
                Log.e("Staps", " -> 3");

                Intent intent = new Intent(getApplicationContext(), SkipActivity.class);
                startActivity(intent);
                // finish removes the splash so back from SkipActivity does not return to it.
                finish();
            }
        }.start();
    }

    public void CallHome1() {
        // If reading the preference or starting SkipActivity throws, the exception is printed and
        // the splash stays on screen.
        try {
            boolean b = new AppPrefs_exit(this).getStartApp_ads().equals("true");

            Intent mainIntent = new Intent(SplashActivity.this, SkipActivity.class);
            startActivity(mainIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the splash before it moves on cancels the pending step, so SkipActivity is not
     * opened afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending Runnable and message on this handler, including the
        // delayed displayAdMobInAd call.
        handler.removeCallbacksAndMessages(null);
        // timer is assigned only on the delayed path, so it is still null when CallHome1 was used.
        if (timer != null) timer.cancel();
    }

    private void displayAdMobInAd() {
        try {
            Log.e("Staps", " -> 1");
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        CallHome();
    }

}
