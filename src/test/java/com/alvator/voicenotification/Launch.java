package com.alvator.voicenotification;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): launches the manifest's MAIN/LAUNCHER activity as Android would,
 * follows each activity that it starts and prints every screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        for (Activity screen = Screens.launch(); screen != null; screen = Screens.follow()) {
            System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        }
    }
}
