/*
 * Exercises the SDK's interstitial and ending dialogs under Robolectric against a FenneraAdServer,
 * reached through the fennera.server system property, that records every request path. Two tests
 * drive FenneraExampleActivity and check its events list; the others build dialogs on a plain
 * activity and read back the SDK's shared preferences and its install_icon table. The static
 * waitFor advances the main looper in 50 ms steps while real time passes for the network and image
 * threads, so each check after an asynchronous load first waits for its condition.
 */
package com.fennera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennera.db.BaconDB;
import com.fennera.sdk.callback.iFenneraInterstitialAdCallback;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.FenneraAdServer;

@RunWith(RobolectricTestRunner.class)
public class FenneraSdkTest {
    private FenneraAdServer server;

    @Before
    public void startServer() throws Exception {
        server = FenneraAdServer.start();
        // Set before any dialog loads; the first test changes it between loads and expects the
        // next load to use the new value.
        System.setProperty("fennera.server", server.url());
    }

    @After
    public void stopServer() {
        // Cleared so no later test reaches a server that has already been stopped.
        System.clearProperty("fennera.server");
        server.stop();
    }

    @Test
    public void interstitialShowsItsAdReportsClickAndCloseAndAFailedLoad() {
        FenneraExampleActivity activity = Robolectric.buildActivity(FenneraExampleActivity.class).setup().get();
        InterstitialDialog dialog = activity.interstitial;
        // The full image is the last child of fullimg_layout and is ready once its drawable is
        // set, which needs its download to finish.
        waitFor(() -> activity.events.contains("interstitial opened") && fullImage(dialog) != null
                && fullImage(dialog).getDrawable() != null);

        // Media id media1 plus the intro slot gives the site id media1-intro; the request also
        // carries the app's package and an au_id of 36 hex digits and dashes.
        String adRequest = request("/servlet/API/ver2.0/JSON/sNo/media1-intro?");
        assertTrue(adRequest, adRequest.contains("s=media1-intro") && adRequest.contains("pkg=" + activity.getPackageName())
                && adRequest.matches(".*au_id=[0-9a-f-]{36}.*"));
        assertNotNull(dialog.findViewById(R.id.fennera_light));
        assertNotNull(request("/img/media1-intro-site1-720x1230.png"));
        // The VIEW report is sent after the ad shows, so it is awaited rather than read at once.
        waitFor(() -> request("/servlet/API/ver2.0/JSON/sNo/media1-intro/VIEW?") != null);

        // Clicking the image opens the landing URL through the server's /click path with the site
        // and creative ids, and reports ADCLICK.
        dialog.findViewById(R.id.fullimg_layout).performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        assertTrue(landing.getDataString(), landing.getDataString().startsWith(server.url() + "/click?s=media1-intro&sc=media1-intro-site1"));
        assertTrue(activity.events.contains("interstitial ADCLICK"));

        dialog.findViewById(R.id.btn_layout).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.events.toString(), activity.events.toString().endsWith("interstitial CLOSE, interstitial closed]"));

        // The test expects a connection to port 1 on the loopback address to be refused, so the
        // reload fails and passes the ConnectException text as its error.
        System.setProperty("fennera.server", "http://127.0.0.1:1");
        dialog.loadAd();
        waitFor(() -> activity.events.stream().anyMatch(e -> e.startsWith("interstitial loaded false java.net.ConnectException")));
    }

    @Test
    public void endingPopupShowsOnBackAndReportsItsButtons() {
        FenneraExampleActivity activity = Robolectric.buildActivity(FenneraExampleActivity.class).setup().get();
        // The example activity loads both dialogs on create and shows the interstitial as soon as
        // it loads; closing it lets the back presses below reach the activity.
        waitFor(() -> activity.events.contains("interstitial opened") && activity.events.contains("ending loaded true "));
        activity.interstitial.close();
        EndingDialog ending = activity.ending;
        // Each round closes the popup a different way; only the first uses the ad loaded in
        // onCreate, the later ones load again and wait for it.
        for (String close : new String[]{"okBtn", "closeBtn", "back"}) {
            if (!close.equals("okBtn")) {
                ending.loadAd();
                waitFor(ending::isLoaded);
            }
            // With the popup loaded, back shows it instead of finishing the activity.
            activity.onBackPressed();
            waitFor(() -> ending.isShowing() && ending.findViewById(R.id.t_img) != null
                    && ((ImageView) ending.findViewById(R.id.t_img)).getDrawable() != null);
            if (close.equals("okBtn")) {
                ending.findViewById(R.id.t_layout).performClick();
                assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("sc=media1-ending-site1"));
                assertTrue(activity.events.contains("ending ADCLICK"));
                ending.findViewById(R.id.okBtn).performClick();
            } else if (close.equals("closeBtn")) {
                ending.findViewById(R.id.closeBtn).performClick();
            } else {
                ending.onBackPressed();
            }
            // okBtn ends with CLOSE, closeBtn with CANCEL and the back key with BACKKEY_CLOSE,
            // each followed by closed.
            String end = close.equals("okBtn") ? "ending CLOSE, ending closed]"
                    : close.equals("closeBtn") ? "ending CANCEL, ending closed]" : "ending BACKKEY_CLOSE, ending closed]";
            assertTrue(close + activity.events, activity.events.toString().endsWith(end));
            assertFalse(ending.isShowing());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void adsAreCachedAndCappedPerSiteThenShortcutInstallsAreRecorded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo searchApp = new PackageInfo();
        searchApp.packageName = "com.nhn.android.search";
        shadowOf(activity.getPackageManager()).installPackage(searchApp);
        FenneraSDK.init(activity, "media3");
        List<String> events = new CopyOnWriteArrayList<>();
        InterstitialDialog dialog = new InterstitialDialog(activity, loads(events)).build();
        SharedPreferences preferences = activity.getSharedPreferences("fennera_sdk", Context.MODE_PRIVATE);
        // For sites 1 to 3 in turn: each load caches the ad in preferences with its sc id, showing
        // it empties the cache and records siteN:1 in the frequency entry, and every load makes
        // one more ad request.
        for (int site = 1; site <= 3; site++) {
            int loads = site;
            dialog.loadAd();
            waitFor(() -> Collections.frequency(events, "loaded true") == loads);
            assertTrue(preferences.getString("Key.INTERSTITIAL_CACHE_DATA", "").contains("&sc=media3-intro-site" + site + "&"));
            dialog.show();
            waitFor(dialog::isShowing);
            assertEquals("", preferences.getString("Key.INTERSTITIAL_CACHE_DATA", ""));
            assertTrue(preferences.getString("Key.AP_FREQUENCY", "").endsWith("media3-intro-site" + site + ":1"));
            assertEquals(site, server.requests().stream().filter(r -> r.startsWith("/servlet/API/ver2.0/JSON/sNo/media3-intro?")).count());
            dialog.close();
        }

        // With each of the three sites shown once, the next load shows the dialog with no show()
        // call and records a shortcut whose title number matches its site URL's, as the
        // backreference \1 requires; a URL list request for media3-bacon is expected as well.
        dialog.loadAd();
        waitFor(() -> dialog.isShowing() && installedIcons(activity).length() > 0);
        assertEquals(View.VISIBLE, dialog.getWindow().getDecorView().getVisibility());
        assertTrue(installedIcons(activity), installedIcons(activity).matches("Shortcut (\\d) " + server.url() + "/site/media3-bacon-short\\1"));
        assertNotNull(request("/servlet/API/ver2.0/JSON/sNo/media3-bacon/BACON?type=availableUrlList"));
    }

    @Test
    public void aCachedAdAnswersLoadsForAnHourOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FenneraSDK.init(activity, "media4");
        List<String> events = new CopyOnWriteArrayList<>();
        InterstitialDialog dialog = new InterstitialDialog(activity, loads(events)).build();
        // Load 1 fetches and caches, load 2 is answered from the cache, and before load 3 the
        // saved time moves back 61 minutes, 3,660,000 ms, past the hour, so it fetches again: 1, 1
        // and then 2 requests.
        for (int load = 1; load <= 3; load++) {
            int loads = load;
            if (load == 3) {
                SharedPreferences preferences = activity.getSharedPreferences("fennera_sdk", Context.MODE_PRIVATE);
                long saved = preferences.getLong("Key.INTERSTITIAL_CACHE_DATA_TIME", 0);
                preferences.edit().putLong("Key.INTERSTITIAL_CACHE_DATA_TIME", saved - 61 * 60 * 1000).apply();
            }
            dialog.loadAd();
            waitFor(() -> Collections.frequency(events, "loaded true") == loads);
            long requests = server.requests().stream().filter(r -> r.startsWith("/servlet/API/ver2.0/JSON/sNo/media4-intro?")).count();
            assertEquals(load == 3 ? 2 : 1, requests);
        }
    }

    /** Notes each load's result in events. */
    private static iFenneraInterstitialAdCallback loads(List<String> events) {
        // Records only the success flag, so tests count loaded true entries to know how many loads
        // have finished.
        return new iFenneraInterstitialAdCallback() {
            public void onLoadedAdInfo(boolean success, String error) { events.add("loaded " + success); }
            public void onOpened() {}
            public void onClosed() {}
            public void onClickEvent(Key.INTERSTITIAL_KEYCODE code) {}
        };
    }

    private static String installedIcons(Context context) {
        // Each row is appended as title, a space and site URL with nothing between rows; the
        // result is empty when the table has none. The cursor closes through try-with-resources
        // and the helper in finally.
        StringBuilder rows = new StringBuilder();
        BaconDB baconDB = new BaconDB(context);
        try (Cursor cursor = baconDB.getReadableDatabase().rawQuery("SELECT title, site_url FROM install_icon", null)) {
            while (cursor.moveToNext()) rows.append(cursor.getString(0)).append(' ').append(cursor.getString(1));
        } finally {
            baconDB.close();
        }
        return rows.toString();
    }

    private static ImageView fullImage(InterstitialDialog dialog) {
        RelativeLayout full = dialog.findViewById(R.id.fullimg_layout);
        // ViewGroup.getChildAt returns null for index -1, so an empty layout gives null rather
        // than an exception.
        View last = full == null ? null : full.getChildAt(full.getChildCount() - 1);
        return last instanceof ImageView ? (ImageView) last : null;
    }

    private String request(String prefix) {
        // First recorded request whose path starts with prefix, or null when none does.
        return server.requests().stream().filter(r -> r.startsWith(prefix)).findFirst().orElse(null);
    }

    /** Runs the main looper, and lets the network and image threads work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds of 50 ms looper time plus a 20 ms sleep, 20 s of looper time, before
        // failing with timed out; an interrupt fails the test as well.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 400) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
