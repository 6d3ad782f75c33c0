/*
 * Robolectric tests that drive ActivitySplash. Every launch is expected to stop with an
 * IllegalArgumentException at the access-key check, so most tests build the activity that far.
 * They then call its private requestAPI by reflection against a local MockWebServer and pump the
 * main looper until a started activity or a dialog appears. Afterwards, the shared preferences and
 * the menu database are read back to check what each config response stored.
 */
package com.bradetor.app.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bradetor.app.R;
import com.bradetor.app.databases.prefs.AdsPref;
import com.bradetor.app.databases.prefs.SharedPref;
import com.bradetor.app.databases.sqlite.DbNavigation;
import com.bradetor.app.models.Navigation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    /**
     * Config body whose app status is filled in by String.format. Status 1 leads to stored
     * settings and the privacy dialog; status 0 leads to the redirect screen. The body leaves out
     * the AdMob id, so AdsPref falls back to "0", and sets st_phone to 2 so the phone line is
     * expected to be missing from the dialog.
     */
    static final String CONFIG = """
            {"app": {"status": %d, "redirect_url": "https://redirect.test/"},
             "menus": [{"name": "Home", "url": "https://home.test/"}],
             "ads": {"ad_status": 1, "main_ads": "wortise", "wortise_app_open_unit_id": "w-open"},
             "ads_placement": {"app_open_ad_on_start": 1, "app_open_ad": 0},
             "settings": {"app_color_hex": "#123456", "privacy_policy": "https://privacy.test/",
                          "st_name": 1, "st_email": 1, "st_phone": 2}}""";

    final Application context = RuntimeEnvironment.getApplication();
    /**
     * A fresh server for each test, shut down in tearDown; each test enqueues exactly one
     * response.
     */
    final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Creates the splash, which stops at the access-key check, as every launch does. */
    static ActivitySplash createBehindKeyCheck(Intent intent) {
        ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class, intent);
        // The exact message pins the failure to URL parsing. The activity from get() has run
        // onCreate up to that point, so its views and preferences can still be checked.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, controller::create);
        assertEquals("Expected URL scheme 'http' or 'https' but no colon was found", e.getMessage());
        return controller.get();
    }

    /** Runs the config request against the local server and lets the main looper go on until done. */
    ActivitySplash requestConfig(MockResponse response, BooleanSupplier done) throws Exception {
        ActivitySplash activity = createBehindKeyCheck(null);
        server.enqueue(response);
        // requestAPI is private, so reflection opens it; it is given the server root, which ends
        // in '/'.
        Method requestAPI = ActivitySplash.class.getDeclaredMethod("requestAPI", String.class);
        requestAPI.setAccessible(true);
        requestAPI.invoke(activity, server.url("/").toString());
        // takeRequest waits up to five seconds and returns null on timeout. The package_name query
        // must equal the test app's package.
        assertEquals("/api/config?package_name=com.bradetor.app", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The request runs on another thread, so the loop alternates real sleeps with advancing
        // the paused main looper by 100 ms. The 200 rounds cap this at about 2 s of sleep and 20 s
        // of looper time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
        return activity;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * findViewsWithText matches part without regard to case; the first match's text is returned,
     * and no match throws IndexOutOfBoundsException.
     */
    static CharSequence dialogText(Dialog dialog, String part) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, part, View.FIND_VIEWS_WITH_TEXT);
        return ((TextView) views.get(0)).getText();
    }

    @Test
    public void launchFromManifestShowsDarkSplash() {
        // commit() writes synchronously, so the dark flag is on disk before the splash reads
        // SharedPref.
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("theme", true).commit();
        // The manifest's launcher entry must point at ActivitySplash.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());

        ActivitySplash activity = createBehindKeyCheck(launch);

        // The dark flag should give splash_dark, AppDarkTheme and a black navigation bar, as
        // Tools.getTheme and Tools.setNavigation choose; the progress bar is already visible
        // before the key check fails.
        assertEquals(R.drawable.splash_dark, shadowOf(activity.imgSplash.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(R.style.AppDarkTheme, (int) shadowOf(activity).callGetThemeResId());
        assertEquals(Color.BLACK, activity.getWindow().getNavigationBarColor());
        assertTrue(activity.getApplication() instanceof MyApplication);
    }

    @Test
    public void appOpenAdOnStartRunsBeforeKeyCheck() {
        AdsPref adsPref = new AdsPref(context);
        // The arguments are the ad switch, the main network, then the AdMob, Ad Manager, AppLovin
        // MAX and Wortise unit ids; setPlacement(true, false) turns on only the app-open ad at
        // start.
        adsPref.saveAds(true, "applovin", "0", "0", "max-open", "0");
        adsPref.setPlacement(true, false);
        // Here create() is expected not to throw, because the key check waits behind the app-open
        // step.
        Robolectric.buildActivity(ActivitySplash.class).create();

        // Nothing runs in the first 1499 ms. The step due at 1500 ms goes through
        // MyApplication.showAdIfAvailable, and AdNetwork runs its close callback at once, which
        // reaches the key check. So the exception comes out of idleFor with that method on the
        // stack.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1499));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1)));
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(call -> call.getMethodName().equals("showAdIfAvailable")));
    }

    @Test
    public void undecodedAccessKeyStopsLaunch() {
        ActivitySplash activity = createBehindKeyCheck(null);
        // Five seconds of looper time passes the 1500 ms delay seen in the other tests, yet
        // nothing starts, no dialog shows and no base URL is saved.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(context.getSharedPreferences("setting", Context.MODE_PRIVATE).contains("base_url"));
    }

    @Test
    public void failedConfigStartsWithStoredSettings() throws Exception {
        // DISCONNECT_AFTER_REQUEST lets the server record the request and then drops the
        // connection, so the call fails with an I/O error.
        ActivitySplash activity = requestConfig(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST),
                () -> shadowOf(context).peekNextStartedActivity() != null);
        // With no privacy policy stored, the failure path logs "initialize failed" and goes
        // straight to MainActivity without a first-run dialog, leaving first_time true.
        assertEquals("initialize failed", ShadowLog.getLogsForTag(ActivitySplash.TAG).get(0).msg);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(activity.sharedPref.getIsFirstTime());
    }

    @Test
    public void activeConfigIsSavedAndMenuReplaced() throws Exception {
        // The existing row "Old", with a null url, must be gone afterwards: the menu is emptied
        // before the config's single entry is inserted.
        Navigation old = new Navigation();
        old.name = "Old";
        new DbNavigation(context).addListCategory(Collections.singletonList(old), "menu");

        ActivitySplash activity = requestConfig(new MockResponse().setBody(String.format(CONFIG, 1)), () -> latestDialog() != null);

        assertEquals("https://privacy.test/", activity.sharedPref.getPrivacyPolicy());
        assertEquals("https://redirect.test/", activity.sharedPref.getRedirectUrl());
        assertEquals("#123456", context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("app_color", null));
        AdsPref ads = activity.adsPref;
        assertTrue(ads.getAdStatus() && ads.getIsAppOpenAdOnStart() && !ads.getIsAppOpen());
        // Gson left the missing AdMob id null, and storing null removed the key, so the getter
        // gives "0".
        assertEquals("wortise w-open 0", ads.getMainAds() + " " + ads.getWortiseAppOpenUnitId() + " " + ads.getAdMobAppOpenId());
        try (Cursor cursor = activity.dbNavigation.getReadableDatabase().rawQuery("SELECT name, url FROM menu", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Home", cursor.getString(0));
            assertEquals("https://home.test/", cursor.getString(1));
        }
    }

    @Test
    public void inactiveAppOpensRedirect() throws Exception {
        ActivitySplash activity = requestConfig(new MockResponse().setBody(String.format(CONFIG, 0)),
                () -> shadowOf(context).peekNextStartedActivity() != null);

        assertEquals(ActivityRedirect.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // With status 0, ActivityRedirect starts, but the config's redirect URL is not stored, so
        // the preference keeps its "" default.
        assertEquals("", activity.sharedPref.getRedirectUrl());
    }

    @Test
    public void agreeingToPrivacyOpensMainActivityLater() throws Exception {
        ActivitySplash activity = requestConfig(new MockResponse().setBody(String.format(CONFIG, 1)), () -> latestDialog() != null);
        AlertDialog dialog = latestDialog();
        // The message is found by its Portuguese heading. With st_name and st_email at 1 it must
        // list the name and email lines, while st_phone at 2 and the missing st_address keep the
        // phone and address lines out.
        Spanned message = (Spanned) dialogText(dialog, "Política de Privacidade");
        String text = message.toString();
        assertTrue(text, text.contains("Nome completo:") && text.contains("Email:"));
        assertFalse(text, text.contains("Telefone:") || text.contains("Endereço:"));
        assertEquals("https://privacy.test/", message.getSpans(0, text.length(), URLSpan.class)[0].getURL());

        // Agreeing stores first_time as false right after the click. MainActivity starts only
        // later: nothing has started at 1000 ms, and the start and the finish have both happened
        // by 1500 ms.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.sharedPref.getIsFirstTime());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningPrivacyClosesAndKeepsFirstRun() throws Exception {
        new SharedPref(context).setPrivacyPolicy("https://privacy.test/");
        // A 404 counts as a failed request, and because a policy is already stored, the splash
        // shows the short English prompt instead of going straight to MainActivity.
        ActivitySplash activity = requestConfig(new MockResponse().setResponseCode(404), () -> latestDialog() != null);
        AlertDialog dialog = latestDialog();
        assertEquals("Please review our Privacy Policy.", dialogText(dialog, "Privacy Policy").toString());

        // Declining finishes the splash without starting anything, and first_time stays true.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.sharedPref.getIsFirstTime());
    }
}
