package com.talritro.utils;

import android.app.Activity;
import android.util.Log;

/**
 * STAND-IN for the interstitial ad service, which is not rebuilt here: no network and no real ads.
 * It "loads" one interstitial at a time and "shows" a loaded one as a log line, then loads the next.
 */
public class AdHelper {

    static boolean loaded;

    public static void loadAd(Activity activity) {
        loaded = true;
        Log.i("AdHelper", "interstitial loaded for " + activity.getLocalClassName());
    }

    public static void showAd(Activity activity) {
        if (loaded) {
            loaded = false;
            Log.i("AdHelper", "interstitial shown on " + activity.getLocalClassName());
            loadAd(activity);
        }
    }
}
