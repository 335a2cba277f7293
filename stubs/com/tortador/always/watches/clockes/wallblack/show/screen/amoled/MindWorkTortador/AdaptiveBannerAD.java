/*
 * Stand-in for the ad service's adaptive banner. No ad SDK is bundled here, so this shows no ad;
 * it only logs that the banner was asked for.
 */
package com.tortador.always.watches.clockes.wallblack.show.screen.amoled.MindWorkTortador;

import android.app.Activity;
import android.util.Log;

public class AdaptiveBannerAD {
    public static final String TAG = "AdaptiveBannerAD";

    public void showAdaptiveBanner(Activity activity) {
        Log.i(TAG, "stand-in: no ad banner shown on " + activity.getLocalClassName());
    }
}
