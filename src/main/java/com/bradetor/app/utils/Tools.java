/*
 * Small activity helpers. The theme and the navigation-bar colour both follow the stored
 * dark-theme flag: true gives AppDarkTheme and black, false gives AppTheme and white. postDelayed
 * runs work on the main thread after a delay.
 */
package com.bradetor.app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.bradetor.app.R;
import com.bradetor.app.databases.prefs.SharedPref;

public class Tools {

    /**
     * Must run before the activity inflates its content view for the chosen theme to apply.
     */
    public static void getTheme(Activity activity) {
        activity.setTheme(new SharedPref(activity).getIsDarkTheme() ? R.style.AppDarkTheme : R.style.AppTheme);
    }

    public static void setNavigation(Activity activity) {
        activity.getWindow().setNavigationBarColor(new SharedPref(activity).getIsDarkTheme() ? Color.BLACK : Color.WHITE);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    // The access key hides its text, and it is not decoded here: it comes back as given.
    public static String decodeJson(String code) {
        return code;
    }
}
