/*
 * Copies parsed config sections into the preference stores and starts the ad network with the
 * stored main network. Int flags become booleans by comparison with 1, so 0, 2 or a missing key
 * all give false.
 */
package com.bradetor.app.utils;

import android.app.Activity;

import com.bradetor.app.ads.AdNetwork;
import com.bradetor.app.databases.prefs.AdsPref;
import com.bradetor.app.databases.prefs.SharedPref;
import com.bradetor.app.models.Ads;
import com.bradetor.app.models.Placement;
import com.bradetor.app.models.Settings;

public class AdsManager {

    private final Activity activity;

    public AdsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads main_ads from AdsPref, so it passes "0" when saveAds has not run yet.
     */
    public void initializeAd() {
        AdNetwork.initialize(activity, new AdsPref(activity).getMainAds());
    }

    public void saveSettings(SharedPref sharedPref, Settings settings) {
        sharedPref.setPrivacyPolicy(settings.privacy_policy);
    }

    public void saveAds(AdsPref adsPref, Ads ads) {
        adsPref.saveAds(ads.ad_status == 1, ads.main_ads, ads.admob_app_open_unit_id, ads.ad_manager_app_open_unit_id,
                ads.applovin_max_app_open_unit_id, ads.wortise_app_open_unit_id);
    }

    public void saveAdsPlacement(AdsPref adsPref, Placement placement) {
        adsPref.setPlacement(placement.app_open_ad_on_start == 1, placement.app_open_ad == 1);
    }
}
