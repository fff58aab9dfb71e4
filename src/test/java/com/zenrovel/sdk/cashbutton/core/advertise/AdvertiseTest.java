/*
 * Tests the ad views and the interstitial coordinator inside a Robolectric activity whose content
 * is a plain frame. Before each case, the app-start settings sync runs with chosen placements of
 * one group blanked, so the views see a config with some ad sources removed; the server's
 * placement group is put back afterwards. Time-based behavior, such as the popup's close delay and
 * the reward timers, is driven by idling the main looper for set durations. Coordinator callbacks
 * are recorded as strings in one list per test.
 */
package com.zenrovel.sdk.cashbutton.core.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.interstitial.IInterstitialADCoordinatorCallback;
import com.zenrovel.sdk.cashbutton.core.advertise.coordinator.interstitial.InterstitialADCoordinator;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.core.widget.adboard.LinearBannerView;
import com.zenrovel.sdk.cashbutton.core.widget.adboard.RewardCpcBannerView;
import com.zenrovel.sdk.cashbutton.core.widget.popup.PopupADView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseTest extends CashButtonTestSupport {
    private Activity activity;
    private FrameLayout content;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        initSdk(CashButtonPosition.END);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    /** The app start's settings sync, after clearing the given placements of a group. */
    private void syncSettings(String group, String... emptyPlacements) throws Exception {
        JSONObject placement = server.settings.getJSONObject("advertise").getJSONObject("placement");
        // A deep copy through a JSON string round trip, taken before blanking, because the blanked
        // names are written into the server's live object.
        JSONObject saved = new JSONObject(placement.getJSONObject(group).toString());
        // An empty string leaves that placement without a unit in the answer.
        for (String name : emptyPlacements) placement.getJSONObject(group).put(name, "");
        boolean[] done = {false};
        AppDataStore.INSTANCE.appStartSynchronization(() -> {
            done[0] = true;
            return Unit.INSTANCE;
        });
        try {
            await(() -> done[0]);
        } finally {
            // Restored in finally, so a failed wait does not leave blanked placements behind for
            // later tests in the class.
            placement.put(group, saved);
        }
    }

    /**
     * Runs the main looper's tasks, including delayed ones, that fall due within the given virtual
     * time.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private IInterstitialADCoordinatorCallback recorder() {
        return new IInterstitialADCoordinatorCallback() {
            public void onLoaded() { events.add("loaded"); }
            public void onOpened() { events.add("opened"); }
            public void onClosed() { events.add("closed"); }
            public void ondFailed() { events.add("failed"); }
        };
    }

    @Test
    public void popupAdShowsWithinTheIntervalAndClosesOnlyAfterItsDelay() throws Exception {
        syncSettings("cashButton");
        PopupADView popup = new PopupADView(activity, null);
        // Hidden at first, so becoming visible shows that an ad was displayed.
        popup.setVisibility(View.GONE);
        content.addView(popup);
        FrameLayout ad = popup.findViewById(R.id.avt_cp_cpavl_ly_popup_banner_content);

        // interval 3 from the settings, varied by one either way: shown on the 2nd to 4th count
        int counts = 0;
        // Each pass requests a popup ad and lets 100 ms pass; the loop ends once the view is
        // visible.
        while (popup.getVisibility() != View.VISIBLE) {
            popup.requestPopupAds(100);
            counts++;
            idle(100);
            assertTrue("shown by the 4th count", counts < 4 || popup.getVisibility() == View.VISIBLE);
        }
        assertEquals(1, ad.getChildCount());
        assertTrue(counts >= 2);
        assertEquals(0, PrefRepository.CashButtonAdvertise.INSTANCE.getPopupAdsViewCount());

        // A click right after showing is ignored. After 1.5 s of looper time, the same click hides
        // the view and removes the ad from its frame.
        popup.findViewById(R.id.avt_cp_cpavl_iv_popup_banner_close).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        idle(1500);
        popup.findViewById(R.id.avt_cp_cpavl_iv_popup_banner_close).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void popupAdWithoutAnyPlacementShowsNothing() throws Exception {
        syncSettings("cashButton", "popupSSP", "popupNative");
        PopupADView popup = new PopupADView(activity, null);
        popup.setVisibility(View.GONE);
        content.addView(popup);
        // Six passes are more than the four at most needed when placements exist, so a view that
        // stays gone means nothing was shown.
        for (int count = 0; count < 6; count++) {
            popup.requestPopupAds(100);
            idle(100);
        }
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(0, ((FrameLayout) popup.findViewById(R.id.avt_cp_cpavl_ly_popup_banner_content)).getChildCount());
    }

    @Test
    public void linearBannerShowsTheAdOrElseTheHouseBanner() throws Exception {
        syncSettings("inApp");
        LinearBannerView banner = new LinearBannerView(activity, null);
        content.addView(banner);
        // Lets the banner's load finish on the looper before its frame is checked.
        idle(100);
        assertEquals(1, ((FrameLayout) banner.findViewById(R.id.avt_cp_cbll_linear_banner_frame)).getChildCount());
        assertEquals(View.GONE, banner.findViewById(R.id.avt_cp_cbrl_house_banner).getVisibility());
        assertTrue(banner.isLoaded());

        // The second sync blanks both linear placements; a new banner then hides its ad frame and
        // shows the house banner instead.
        syncSettings("inApp", "linearSSP", "linearNative");
        LinearBannerView empty = new LinearBannerView(activity, null);
        content.addView(empty);
        idle(100);
        assertEquals(View.GONE, empty.findViewById(R.id.avt_cp_cbll_linear_banner_frame).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.avt_cp_cbrl_house_banner).getVisibility());
    }

    @Test
    public void interstitialLoadsOpensAndClosesInOrderFallingBackFromTheVideo() throws Exception {
        // With the open-video placement blanked, the coordinator has to fall back to another
        // source. The events must still arrive in order: loaded, the show callback with true,
        // opened, then closed.
        syncSettings("cashTicket", "interstitialOpenVideo");
        InterstitialADCoordinator interstitial = new InterstitialADCoordinator(activity, InterstitialADCoordinator.PlacementType.TICKET_OPEN, recorder());
        interstitial.requestAD();
        idle(100);
        interstitial.showAD(shown -> {
            events.add("shown:" + shown);
            return Unit.INSTANCE;
        });
        idle(100);
        assertEquals(List.of("loaded", "shown:true", "opened", "closed"), events);
    }

    @Test
    public void aClosedNativeInterstitialShowsAgain() throws Exception {
        syncSettings("cashTicket", "interstitialCloseSSP");
        InterstitialADCoordinator interstitial = new InterstitialADCoordinator(activity, InterstitialADCoordinator.PlacementType.TICKET_CLOSE, recorder());
        interstitial.requestAD();
        idle(100);
        interstitial.showAD(shown -> Unit.INSTANCE);
        // Closing the native interstitial, then requesting and showing it again, must bring its
        // close button back on screen.
        activity.findViewById(R.id.iv_native_ad_close).performClick();
        interstitial.requestAD();
        idle(100);
        interstitial.showAD(shown -> Unit.INSTANCE);
        assertTrue(activity.findViewById(R.id.iv_native_ad_close).isShown());
    }

    @Test
    public void interstitialWithoutAnyPlacementFailsOnce() throws Exception {
        syncSettings("cashBox", "interstitialOpenVideo", "interstitialOpenSSP", "interstitialOpenNative");
        InterstitialADCoordinator interstitial = new InterstitialADCoordinator(activity, InterstitialADCoordinator.PlacementType.CASH_BOX_OPEN, recorder());
        interstitial.requestAD();
        // Twenty seconds of looper time let any pending timers run, and only one failure may be
        // reported in that time.
        idle(20000);
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void rewardVideoPlaysToItsEndAndCloses() throws Exception {
        syncSettings("rvTicket");
        InterstitialADCoordinator video = new InterstitialADCoordinator(activity, InterstitialADCoordinator.PlacementType.RV_TICKET_OPEN, recorder());
        video.requestAD();
        idle(100);
        video.showAD(shown -> Unit.INSTANCE);
        idle(100);
        // No shown entry is recorded because this show callback adds nothing; the recorder sees
        // load, open and close once the video has played.
        assertEquals(List.of("loaded", "opened", "closed"), events);
    }

    @Test
    public void cpcBannerClickPaysTheDirectRewardOnceAfterItsDelay() throws Exception {
        login();
        RewardCpcBannerView banner = new RewardCpcBannerView(activity, null);
        content.addView(banner);
        // the banner SDK's answers, as its listener receives them
        Constructor<?> make = Class.forName(RewardCpcBannerView.class.getName() + "$CPCRewardAdsCallback").getDeclaredConstructor(RewardCpcBannerView.class);
        make.setAccessible(true);
        Object listener = make.newInstance(banner);
        Method success = null;
        Method event = null;
        for (Method method : listener.getClass().getDeclaredMethods()) {
            method.setAccessible(true);
            if (method.getName().equals("onAdSuccessCode")) success = method;
            if (method.getName().equals("onAdEvent")) event = method;
        }
        TextView point = banner.findViewById(R.id.avt_cp_cbrl_reward_cpc_banner_point);

        // Simulates a successful banner answer; the banner then checks the server for a reward,
        // and await waits until getHasCpcReward is true.
        success.invoke(listener, null, null, "banner", "200", null);
        await(banner::getHasCpcReward);
        assertEquals("+5 캐시", point.getText().toString());

        // Ten seconds pass before the click. The click hides the point label and shows a toast,
        // and ten more seconds let the reward complete and pay 5 cash to the user on the server.
        idle(10000);
        event.invoke(listener, null, null, "click", null, null);
        assertEquals(activity.getString(R.string.zenrovel_string_cpc_reward_click_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, point.getVisibility());
        idle(10000);
        await(() -> activity.getString(R.string.zenrovel_string_reward_cpc_complete_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, server.userOf(androidID).cash);

        // within ten minutes of the last check the stored answer (paid out) holds: no reward badge
        success.invoke(listener, null, null, "banner", "200", null);
        assertFalse(banner.getHasCpcReward());
    }
}
