package com.bradetor.app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad networks (AdMob, Ad Manager, AppLovin MAX, Wortise), which are not rebuilt
 * here: it loads no ads, so no app-open ad is ever available to show.
 */
public class AdNetwork {

    public static void initialize(Context context, String network) {
        Log.d("AdNetwork", "no ad SDK to initialize for " + network);
    }

    public static void showAppOpenAd(Activity activity, Runnable onClosed) {
        onClosed.run();
    }
}
