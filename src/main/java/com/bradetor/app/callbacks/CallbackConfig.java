/*
 * Gson target for the api/config response: each public field takes the JSON key of the same name,
 * and a key missing from the JSON leaves its field null.
 */
package com.bradetor.app.callbacks;

import com.bradetor.app.models.Ads;
import com.bradetor.app.models.App;
import com.bradetor.app.models.Navigation;
import com.bradetor.app.models.Placement;
import com.bradetor.app.models.Settings;

import java.util.List;

public class CallbackConfig {
    public App app;
    public List<Navigation> menus;
    public Ads ads;
    public Placement ads_placement;
    public Settings settings;
}
