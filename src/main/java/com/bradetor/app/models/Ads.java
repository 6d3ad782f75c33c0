/*
 * Config "ads" object; ad_status becomes true in AdsPref only when it is 1.
 */
package com.bradetor.app.models;

public class Ads {
    public int ad_status;
    public String main_ads;
    public String admob_app_open_unit_id;
    public String ad_manager_app_open_unit_id;
    public String applovin_max_app_open_unit_id;
    public String wortise_app_open_unit_id;
}
