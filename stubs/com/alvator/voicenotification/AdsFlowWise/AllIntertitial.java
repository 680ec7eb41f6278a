// Stand-in for the ad network's interstitials, which are not part of this app: it loads and shows
// no ad.
package com.alvator.voicenotification.AdsFlowWise;

import android.app.Activity;

public class AllIntertitial {

    public static void loadAds(Activity activity) {
    }

    public static void showAds(Activity activity) {
    }
}
