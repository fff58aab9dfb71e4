/*
 * Loads native ads from the local server and binds them through DefaultAdsAdapter into a
 * NativeAdView set as the host activity's content. Each callback of the view's listener is
 * recorded as a string. The tests follow a tap from impression through click, reward and
 * participation, and check which activities started and which requests the server saw. They also
 * cover a view given another ad before the reward answers, and a user who has not signed in.
 * loadClickAd is shared with BridgePointAndPrivacyTest.
 */
package com.zenvitec.buzzad.benefit.presentation;

import static com.zenvitec.buzzad.benefit.FeedSdk.idleUntil;
import static com.zenvitec.buzzad.benefit.presentation.Clock.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.FeedSdk;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.bridgepoint.BridgePointActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.browser.BuzzAdBrowser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.FeedAdServer;

/**
 * Native ads loaded the way the cash button's NativeBannerView loads them and shown in the
 * SDK's NativeAdView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedSdk.ShadowAdvertisingIdClient.class)
public class NativeAdTest {
    private FeedAdServer server;
    private Activity activity;
    /**
     * Events are appended in callback order, and the tests compare the list's toString.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = FeedSdk.start();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        FeedSdk.stop(server);
    }

    /**
     * This is not called in setUp, because the last test runs without a user.
     */
    private static void signIn() {
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("ad-user").build());
        idleUntil(BuzzAdBenefit.getInstance().getCore().getAuthManager()::hasSession);
    }

    /** The first ad that pays per click, from a fresh load of the unit. */
    static NativeAd loadClickAd(String unitId) {
        List<NativeAd> loaded = new ArrayList<>();
        // Asks for up to 10 ads; the listener throws on error, so a failed load fails the test
        // instead of leaving the list empty.
        new NativeAdLoader(unitId).loadAds(new NativeAdLoader.OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(Collection<NativeAd> nativeAds) {
                loaded.addAll(nativeAds);
            }

            @Override
            public void onLoadError(AdError adError) {
                throw new AssertionError(adError.getMessage());
            }
        }, 10);
        idleUntil(() -> !loaded.isEmpty());
        // The tap tests need a plain click ad that still pays, so video creatives and ads with no
        // reward left are skipped.
        for (NativeAd nativeAd : loaded) {
            if ("CPC".equals(nativeAd.getAd().getRevenueType()) && nativeAd.getAvailableReward() > 0
                    && !(nativeAd.getAd().getCreative() instanceof CreativeVideo)) {
                return nativeAd;
            }
        }
        throw new AssertionError("no rewarded click ad");
    }

    private NativeAdView show(NativeAd nativeAd) {
        DefaultAdsAdapter adapter = new DefaultAdsAdapter();
        // A FrameLayout serves as the parent for the view holder, with view type 0.
        AdsAdapter.NativeAdViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, nativeAd);
        NativeAdView view = (NativeAdView) holder.itemView;
        view.addOnNativeAdEventListener(new NativeAdView.OnNativeAdEventListener() {
            @Override
            public void onImpressed(NativeAdView view, NativeAd ad) {
                events.add("impressed");
            }

            @Override
            public void onClicked(NativeAdView view, NativeAd ad) {
                events.add("clicked");
            }

            @Override
            public void onRewardRequested(NativeAdView view, NativeAd ad) {
                events.add("requested");
            }

            @Override
            public void onRewarded(NativeAdView view, NativeAd ad, RewardResult result) {
                events.add("rewarded " + result);
            }

            @Override
            public void onParticipated(NativeAdView view, NativeAd ad) {
                events.add("participated");
            }
        });
        // The view becomes the activity's content, so it is attached to a window.
        activity.setContentView(view);
        return view;
    }

    private long rewardClaims() {
        // Counts the POST /rewards lines in the server's request log, one for each reward claim.
        return server.requests().stream().filter(request -> request.startsWith("POST /rewards ")).count();
    }

    @Test
    public void aTapOpensTheAdsPageAndPaysItsRewardOnce() {
        signIn();
        NativeAd nativeAd = loadClickAd("native-unit");
        NativeAdView view = show(nativeAd);
        TextView cta = view.findViewById(R.id.ctaView);
        // Before the tap, the call to action starts with "+" and the reward, for example "+30 "
        // for a reward of 30.
        assertTrue(cta.getText().toString().startsWith("+" + nativeAd.getAd().getReward() + " "));

        cta.performClick();
        // participated is the last event of the sequence, so waiting for it covers all the others.
        runUntil(() -> events.contains("participated"));
        assertEquals("[impressed, clicked, requested, rewarded SUCCESS, participated]", events.toString());
        assertEquals("Done", cta.getText().toString());
        // The click beacon is logged as a GET carrying the ad's id.
        assertTrue(server.requests().contains("GET /v3/beacons/click {ad=" + nativeAd.getAd().getId() + "}"));
        // The most recent first: the bridge point page after the reward, the ad's page before it.
        assertEquals(BridgePointActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuzzAdBrowser.BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser's URL extra carries the ad's click URL, which contains its id.
        assertTrue(browser.getStringExtra("com.zenvitec.buzzad.browser.EXTRA_URL").contains("ad=" + nativeAd.getAd().getId()));

        // Taken part: a second tap opens the page again and asks for no reward.
        cta.performClick();
        // The reopened page is the only visible result of the second tap; waiting for it gives any
        // reward request time to reach the server before the count.
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, rewardClaims());
        // Shown again in a new view, as a list made anew shows it, it requests its impression no more.
        show(nativeAd);

        // Another copy of the ad, loaded anew, learns from the server that it was paid.
        events.clear();
        // A fresh load gives a new NativeAd object without the participated flag, so its tap asks
        // the server, which answers ALREADY_PARTICIPATED.
        NativeAdView again = show(loadClickAd("native-unit"));
        again.findViewById(R.id.ctaView).performClick();
        runUntil(() -> events.contains("participated"));
        assertTrue(events.contains("rewarded ALREADY_PARTICIPATED"));
        assertEquals("Done", ((TextView) again.findViewById(R.id.ctaView)).getText().toString());
        String id = String.valueOf(nativeAd.getAd().getId());
        // Two impressions, both for the same id, come from the first view and the fresh copy; the
        // view shown again adds none.
        runUntil(() -> server.impressions().size() >= 2);
        assertEquals(Arrays.asList(id, id), server.impressions());
    }

    @Test
    public void aRewardPaidAfterTheViewTookAnotherAdMarksTheClickedAd() {
        signIn();
        NativeAd clicked = loadClickAd("native-unit");
        NativeAd next = loadClickAd("next-unit");
        NativeAdView view = show(clicked);
        view.findViewById(R.id.ctaView).performClick();
        // A recycled row shows another ad before the reward's answer arrives.
        view.setNativeAd(next);
        // The wait ends on either flag, so a reward put on the wrong ad also ends it and then
        // fails the checks below.
        runUntil(() -> clicked.isParticipated() || next.isParticipated());
        assertTrue(clicked.isParticipated());
        assertFalse(next.isParticipated());
    }

    @Test
    public void aUserTheSdkDoesNotKnowSignsInBeforeTheClickGoesOn() {
        // Without signIn the tap opens the login page in the browser, the events stop at clicked,
        // and no reward is claimed.
        NativeAd nativeAd = loadClickAd("anonymous-unit");
        show(nativeAd).findViewById(R.id.ctaView).performClick();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertTrue(login.getStringExtra("com.zenvitec.buzzad.browser.EXTRA_URL").contains("/v3/extauth/login?app_id="));
        assertEquals("[impressed, clicked]", events.toString());
        assertEquals(0, rewardClaims());
    }
}
