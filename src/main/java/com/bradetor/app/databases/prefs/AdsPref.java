/*
 * Keeps the ad configuration in the private "ads_setting" preferences file. saveAds and
 * setPlacement each write their keys in one batch. The getters read the keys back, giving "0" for
 * a missing network or unit id and false for a missing flag.
 */
package com.bradetor.app.databases.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPref {

    private final SharedPreferences sharedPreferences;

    public AdsPref(Context context) {
        sharedPreferences = context.getSharedPreferences("ads_setting", Context.MODE_PRIVATE);
    }

    /**
     * Each call overwrites all six keys. A null string removes its key, so its getter then gives
     * "0": a config without an AdMob id leaves getAdMobAppOpenId at "0". With apply(), later reads
     * see the values at once while the disk write finishes in the background.
     */
    public void saveAds(boolean adStatus, String mainAds, String adMobAppOpenId, String adManagerAppOpenId, String applovinMaxAppOpenUnitId, String wortiseAppOpenUnitId) {
        sharedPreferences.edit()
                .putBoolean("ad_status", adStatus)
                .putString("main_ads", mainAds)
                .putString("admob_app_open_unit_id", adMobAppOpenId)
                .putString("ad_manager_app_open_unit_id", adManagerAppOpenId)
                .putString("applovin_max_app_open_unit_id", applovinMaxAppOpenUnitId)
                .putString("wortise_app_open_unit_id", wortiseAppOpenUnitId)
                .apply();
    }

    /**
     * Both flags are always written together, so storing one placement also resets the other.
     */
    public void setPlacement(boolean appOpenAdOnStart, boolean appOpenAd) {
        sharedPreferences.edit()
                .putBoolean("app_open_ad_on_start", appOpenAdOnStart)
                .putBoolean("app_open_ad", appOpenAd)
                .apply();
    }

    /**
     * Reads false until saveAds has stored a value.
     */
    public boolean getAdStatus() {
        return sharedPreferences.getBoolean("ad_status", false);
    }

    public String getMainAds() {
        return sharedPreferences.getString("main_ads", "0");
    }

    public String getAdMobAppOpenId() {
        return sharedPreferences.getString("admob_app_open_unit_id", "0");
    }

    public String getAdManagerAppOpenId() {
        return sharedPreferences.getString("ad_manager_app_open_unit_id", "0");
    }

    public String getApplovinMaxAppOpenUnitId() {
        return sharedPreferences.getString("applovin_max_app_open_unit_id", "0");
    }

    public String getWortiseAppOpenUnitId() {
        return sharedPreferences.getString("wortise_app_open_unit_id", "0");
    }

    public boolean getIsAppOpenAdOnStart() {
        return sharedPreferences.getBoolean("app_open_ad_on_start", false);
    }

    public boolean getIsAppOpen() {
        return sharedPreferences.getBoolean("app_open_ad", false);
    }
}
