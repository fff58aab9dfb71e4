/*
 * Drives AdBannerView end to end under Robolectric against a BannerAdServer started fresh for
 * every test, with the server's domain and the request key passed in through system properties and
 * AdConstants. Each test registers ad groups keyed by publisher, media and section, builds a
 * banner through request(), then polls with waitFor until the shared listener has written the
 * expected result into calls. Assertions then look at the requests the server recorded, the page
 * loaded into the banner's WebView, the intents started and the stores and static config the SDK
 * fills in.
 */
package ad.banner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mmc.man.data.AdData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import ad.pkg.schedule.PackageScheduler;
import ad.request.AdCallStore;
import ad.request.AdInitInfoStore;
import ad.request.AdPackageStore;
import ad.sdk.core.AdConstants;
import sdk.ads.api.AdListener;
import server.BannerAdServer;

/** The banner as RewardCpcBannerView drives it, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerViewTest {
    /**
     * Replaced in every setUp and stopped after every test, so each test sees only its own ad
     * groups, init info and recorded requests.
     */
    private BannerAdServer server;
    /**
     * Listener results written as kind:type:status, for example success:banner:200; copy-on-write
     * so waitFor can iterate the list while a callback appends to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * The adView argument of every fail callback, which lets the interval test tell its own
     * banner's failure from an earlier banner's.
     */
    private final List<Object> failViews = new CopyOnWriteArrayList<>();
    private Activity activity;
    private FrameLayout frame;

    /**
     * One listener is shared by every banner a test creates, so calls mixes their results in
     * arrival order.
     */
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdEvent(Object adView, String id, String type, String status, String json) {
            calls.add("event:" + type + ":" + status);
        }

        @Override
        public void onAdSuccessCode(Object adView, String id, String type, String status, String json) {
            calls.add("success:" + type + ":" + status);
        }

        @Override
        public void onAdErrorCode(Object adView, String id, String type, String status, String json) {
            calls.add("error:" + type + ":" + status);
        }

        @Override
        public void onAdFailCode(Object adView, String id, String type, String status, String json) {
            calls.add("fail:" + type + ":" + status);
            failViews.add(adView);
        }

        @Override
        public void onPermissionSetting(Object adView, String id) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // started within the test, after Robolectric has set up its TLS provider
        System.setProperty("ad.banner.aes.key", "test-key-of-the-banner-requests!");
        // The domain includes this server's port, which is only known once it has started, so both
        // domain settings follow this line.
        server = BannerAdServer.start();
        System.setProperty("ad.banner.domain", server.domain());
        // the setting is read once per class loader, and each test's server has its own port
        AdConstants.DOMAIN = server.domain();
        // setup() takes the activity through its creation lifecycle and visible() shows its
        // window; the frame set as its content is the host layout each banner goes into.
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Traced against what the first test checks: publisher 100, media 200, the given section and a
     * 320 by 50 banner come from major, and the request then carries u_age=30, u_gender=1,
     * u_ml_id=user-1 and u_age_level=1.
     */
    private AdData adData(int section) {
        AdData data = new AdData();
        data.major("RewardCpcBannerView", "1", 100, 200, section, "https://store.example/app",
                activity.getPackageName(), "BeRich", 320, 50);
        data.minor("1", "30", "user-1", "user@example.com");
        data.setUserAgeLevel(1);
        return data;
    }

    /** As RewardCpcBannerView.requestAD: a new banner in the emptied frame. */
    private AdBannerView request(AdData data) {
        // Emptying the frame lets each new banner replace the previous one; init, addBannerView,
        // setData and request then run in that order, and the returned banner lets a test reach
        // its WebView as child 0.
        frame.removeAllViewsInLayout();
        AdBannerView.init(activity, new Handler());
        AdBannerView banner = new AdBannerView(activity);
        banner.addBannerView(frame);
        banner.setData(data, listener);
        banner.request(new Handler());
        return banner;
    }

    /**
     * Up to 500 rounds, each running the main looper's due tasks and sleeping 20 ms so network
     * threads can progress, about ten seconds in all; on timeout the assertion message shows the
     * recorded calls.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited for " + calls, condition.getAsBoolean());
    }

    /**
     * Counts entries starting with prefix; used both on listener calls and on server request paths
     * such as /init_info.adsvc.
     */
    private long count(String prefix, List<String> list) {
        return list.stream().filter(s -> s.startsWith(prefix)).count();
    }

    /**
     * Latest ad request the server recorded, or null when there is none; its text holds the
     * parameters as key=value pairs joined by a comma and a space.
     */
    private String lastAdRequest() {
        String last = null;
        for (String r : server.requests) if (r.startsWith("/get_ad.adsvc")) last = r;
        return last;
    }

    /**
     * Section 11 is answered with ad group 5, so success:banner:200 is reported, the WebView gets
     * a page naming that group, and a landing URL passed to its WebViewClient starts an
     * ACTION_VIEW intent and reports event:click:200.
     */
    @Test
    public void loadSendsTheUsersRequestShowsTheAdAndReportsItAndItsClicks() throws Exception {
        server.addAdGroup("100", "200", "11", "5", "");
        AdBannerView banner = request(adData(11));
        waitFor(() -> calls.contains("success:banner:200"));

        assertTrue(lastAdRequest(), lastAdRequest().contains("a_publisher=100, a_media=200, a_section=11")
                && lastAdRequest().contains("i_banner_w=320, i_banner_h=50")
                && lastAdRequest().contains("u_age=30, m2_ml_email=user@example.com, u_ml_id=user-1, u_gender=1, u_age_level=1"));
        WebView web = (WebView) banner.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Ad group 5"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://landing.example/5");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(calls.contains("event:click:200"));
    }

    /**
     * Once the ad has loaded, pausing and resuming the banner is expected to reach its WebView's
     * onResume.
     */
    @Test
    public void theAdPageResumesWithItsHost() throws Exception {
        server.addAdGroup("100", "200", "19", "14", "");
        AdBannerView banner = request(adData(19));
        waitFor(() -> calls.contains("success:banner:200"));
        banner.onPause();
        banner.onResume();
        assertTrue(shadowOf((WebView) banner.getChildAt(0)).wasOnResumeCalled());
    }

    /**
     * No ad group is registered for section 12, so the answer carries no ad and the listener hears
     * fail:noad:204 and never success.
     */
    @Test
    public void answerWithoutAnAdReachesOnAdFailCode() throws Exception {
        request(adData(12));
        waitFor(() -> calls.contains("fail:noad:204"));
        assertEquals(0, count("success", calls));
    }

    @Test
    public void initInfoIsStoredAppliedAndNotFetchedAgainWithinItsPeriod() throws Exception {
        server.addAdGroup("100", "200", "13", "6", "");
        // The period the init info carries; the assertions expect it to land in PKG_TARGET_PERIOD.
        server.initInfo.put("pkg_target_period", "30");
        // Cleared first, so that true afterwards can only come from the stored init info.
        PackageScheduler.PackageConfig.PKG_TARGET_USE = false;
        request(adData(13));
        waitFor(() -> calls.contains("success:banner:200") && !AdInitInfoStore.getInitInfo(activity).isEmpty());
        assertTrue(PackageScheduler.PackageConfig.PKG_TARGET_USE);
        assertEquals(30, PackageScheduler.PackageConfig.PKG_TARGET_PERIOD);

        request(adData(13));
        waitFor(() -> count("success", calls) == 2);
        // Both requests succeeded but init info was fetched once, because the second request came
        // within the stored period.
        assertEquals(1, count("/init_info.adsvc", server.requests));
    }

    @Test
    public void initInfoWithoutAConfPeriodIsStillStored() throws Exception {
        server.addAdGroup("100", "200", "17", "12", "");
        // The init info answer lacks conf_period and is still expected to be stored.
        server.initInfo.remove("conf_period");
        request(adData(17));
        waitFor(() -> calls.contains("success:banner:200") && !AdInitInfoStore.getInitInfo(activity).isEmpty());
    }

    @Test
    public void installedPackageTargetsAreStoredAndTheirGroupGoesWithTheNextRequest() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        // Group 7 targets the installed package, group 8 that package plus one that is absent, and
        // group 9 no package; package names are joined by ^.
        server.addAdGroup("100", "200", "14", "7", "com.example.installed");
        server.addAdGroup("100", "200", "14", "8", "com.example.installed^com.example.missing");
        server.addAdGroup("100", "200", "14", "9", "");
        AdData data = adData(14);
        request(data);
        waitFor(() -> calls.contains("success:banner:200") && !AdInitInfoStore.getInitInfo(activity).isEmpty());
        request(data);
        // Awaited after a second request: the stored list keeps groups 7 and 9 joined by $ and
        // drops 8, one of whose packages is missing.
        waitFor(() -> "7$9".equals(AdPackageStore.getAdgroup(activity, data)));

        AdBannerView banner = request(data);
        waitFor(() -> count("success", calls) == 3);
        // The third request sends the stored list with its flag set, and the server answers with
        // group 7, the first in the list.
        assertTrue(lastAdRequest(), lastAdRequest().contains("i_pkg_ag_flag=1, i_pkg_ag_list=7$9"));
        assertTrue(shadowOf((WebView) banner.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("Ad group 7"));
    }

    /** Keeps every script a web view is given, in order. */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static so the test can read it without the shadow instance; it persists between tests,
         * hence the clear at the start of the test that uses it.
         */
        static final List<String> bridgeCalls = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Drops the setAdParams script and keeps only the text after the first "&& ", so the
            // comparison sees the bridge call itself.
            if (!script.contains("setAdParams")) bridgeCalls.add(script.substring(script.indexOf("&& ") + 3));
            super.evaluateJavascript(script, callback);
        }
    }

    @Test
    @Config(shadows = ScriptLog.class)
    public void impressionOnlyAfterTheCheckTimeAndHideWhenTheBannerLeaves() throws Exception {
        ScriptLog.bridgeCalls.clear();
        server.addAdGroup("100", "200", "15", "10", "");
        request(adData(15));
        waitFor(() -> calls.contains("success:banner:200"));

        // Virtual looper time: at 500 ms in view only viewable true and exposure 100 have been
        // sent; viewabilityCall shows up once 1100 ms in view and the hide have passed, and hiding
        // the frame sends exposure 0 and then viewable false.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("mraidSetViewable(true)", "exposureEvent(100)"), ScriptLog.bridgeCalls);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        frame.setVisibility(View.GONE);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList("mraidSetViewable(true)", "exposureEvent(100)", "viewabilityCall()",
                "exposureEvent(0)", "mraidSetViewable(false)"), ScriptLog.bridgeCalls);
    }

    @Test
    public void requestWithinTheAdIntervalFailsWith3000() throws Exception {
        server.addAdGroup("100", "200", "16", "11", "");
        // A 60 second interval between ad calls.
        server.initInfo.put("ab_interval", "60");
        AdData data = adData(16);
        request(data);
        waitFor(() -> !AdInitInfoStore.getInitInfo(activity).isEmpty());
        request(data);
        // The first request only got init info stored; after the second, the next allowed call
        // time lies more than 30 s ahead, which a 60 s interval counted from now satisfies.
        waitFor(() -> new AdCallStore().getAdCallNextTime(activity, data)
                > Calendar.getInstance().getTimeInMillis() + 30_000);

        // Cleared so the failure awaited below is known to have come after this point.
        calls.clear();
        AdBannerView banner = request(data);
        // an earlier banner's answer may still arrive: wait for this banner's own failure
        waitFor(() -> calls.contains("fail:device_ad_interval:3000") && failViews.contains(banner));
    }
}
