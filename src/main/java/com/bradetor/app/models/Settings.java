/*
 * Gson shape of the config "settings" object: a colour hex string, a privacy policy URL and the
 * st_ flags. In the test config, st_phone set to 2 leaves the phone line out of the privacy
 * dialog, so only the value 1 counts.
 */
package com.bradetor.app.models;

public class Settings {
    public String app_color_hex;
    public String privacy_policy;
    // Each st_ flag is 1 when the app collects that kind of user data.
    public int st_name;
    public int st_username;
    public int st_email;
    public int st_phone;
    public int st_address;
    public int st_social_login;
    public int st_payment;
    public int st_photos;
    public int st_files;
    public int st_audio;
    public int st_messages;
    public int st_contacts;
    public int st_health;
    public int st_fitness;
    public int st_location;
    public int st_app_activity;
    public int st_app_performance;
    public int st_device_id;
    public int st_advertising_id;
}
