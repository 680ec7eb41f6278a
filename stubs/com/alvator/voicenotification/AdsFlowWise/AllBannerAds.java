// Stand-in for the ad network's banners, which are not part of this app: it shows no ad, so the
// layout's placeholder image stays in the container.
package com.alvator.voicenotification.AdsFlowWise;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AllBannerAds {

    public static void Large_Banner(Activity activity, FrameLayout container, ImageView placeholder) {
    }

    public static void Small_Banner(Activity activity, FrameLayout container, ImageView placeholder) {
    }
}
