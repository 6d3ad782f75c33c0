/*
 * Exposes the app-open ad through the Application: showAdIfAvailable passes the activity to
 * AdNetwork and calls the listener back when AdNetwork runs its close callback.
 */
package com.bradetor.app.activities;

import android.app.Activity;
import android.app.Application;

import com.bradetor.app.ads.AdNetwork;

public class MyApplication extends Application {

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        AdNetwork.showAppOpenAd(activity, onShowAdCompleteListener::onShowAdComplete);
    }
}
