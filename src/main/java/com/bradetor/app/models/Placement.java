/*
 * Config "ads_placement" flags; AdsManager stores each one as true only when it is 1.
 */
package com.bradetor.app.models;

public class Placement {
    public int app_open_ad_on_start;
    public int app_open_ad;
}
