/*
 * Holds app settings in the private "setting" preferences file, which the splash screen, the
 * redirect screen and Tools all read. Each setter writes one key with apply(). The getters fall
 * back to false or "", except the first-run flag, which defaults to true.
 */
package com.bradetor.app.databases.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Nothing in this class writes the "theme" key, so it reads false until another writer stores
     * it.
     */
    public boolean getIsDarkTheme() {
        return sharedPreferences.getBoolean("theme", false);
    }

    public void setBaseUrl(String baseUrl) {
        sharedPreferences.edit().putString("base_url", baseUrl).apply();
    }

    public void setRedirectUrl(String redirectUrl) {
        sharedPreferences.edit().putString("redirect_url", redirectUrl).apply();
    }

    public String getRedirectUrl() {
        return sharedPreferences.getString("redirect_url", "");
    }

    public void setAppColor(String appColor) {
        sharedPreferences.edit().putString("app_color", appColor).apply();
    }

    /**
     * Reads true until setIsFirstTime(false) has been stored.
     */
    public boolean getIsFirstTime() {
        return sharedPreferences.getBoolean("first_time", true);
    }

    public void setIsFirstTime(boolean isFirstTime) {
        sharedPreferences.edit().putBoolean("first_time", isFirstTime).apply();
    }

    public String getPrivacyPolicy() {
        return sharedPreferences.getString("privacy_policy", "");
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        sharedPreferences.edit().putString("privacy_policy", privacyPolicy).apply();
    }
}
