/*
 * Opens the hub on its news tab and checks three things: the two pages of its pager, the news pick
 * list's retry after a failed load, and that an article pays its cash only once. The first test
 * starts a separate feed ad server and points the ad library at it through a system property. It
 * also adds the ad network's unit IDs to the settings before the SDK starts, and its finally block
 * stops the library's request queue and then that server. Waits go through awaitClock, so
 * animations and delayed posts run.
 */
package com.zenrovel.sdk.cashbutton.ui.feed;

import static com.zenrovel.sdk.cashbutton.ui.HubSupport.awaitClock;
import static com.zenrovel.sdk.cashbutton.ui.HubSupport.openHub;
import static com.zenrovel.sdk.cashbutton.ui.HubSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenrovel.sdk.cashbutton.CashButtonPosition;
import com.zenrovel.sdk.cashbutton.CashButtonTestSupport;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.ui.main.MainActivity;
import com.zenrovel.sdk.cashbutton.ui.newspick.NewsPickViewActivity;

import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.FeedAdServer;

/** The news tab: the feed and the news pick in one pager; reading an article to the end pays its cash once. */
@RunWith(RobolectricTestRunner.class)
public class FeedNewsPickTest extends CashButtonTestSupport {

    @Test
    public void theFeedShowsItsArticlesAndANewsPickRewardIsPaidOnce() throws Exception {
        FeedAdServer feedServer = FeedAdServer.start();
        // Set before initSdk and login, which both run inside this try.
        System.setProperty(BuzzAdBenefitCore.SERVER_PROPERTY, feedServer.url());
        try {
            // Added to the server's settings before initSdk, so the synced settings carry the feed
            // and native unit IDs.
            server.settings.getJSONObject("advertise").getJSONObject("network")
                    .put("zenvitec", new JSONObject().put("feedUnitID", "cashbutton-feed").put("nativeUnitID", "cashbutton-native"));
            initSdk(CashButtonPosition.START);
            login();
            boolean[] settings = {false};
            // Waits for the start sync, so the hub opens with the settings that hold these IDs.
            AppDataStore.INSTANCE.appStartSynchronization(() -> { settings[0] = true; return kotlin.Unit.INSTANCE; });
            awaitClock(() -> settings[0]);
            readTheFeedAndANews();
        } finally {
            // The request queue is stopped before the server it sends to.
            BuzzAdBenefit.getInstance().getCore().getRequestQueue().stop();
            feedServer.stop();
        }
    }

    @Test
    public void aFailedNewsPageShowsTheRetryThatLoadsIt() throws Exception {
        initSdk(CashButtonPosition.START);
        login();
        View list;
        try {
            // With inspection set, the first page load ends in the list's inner error view, as the
            // wait below checks.
            server.inspection = new JSONObject().put("message", "점검");
            list = openHub(Robolectric.buildActivity(Activity.class).setup().get(), BottomTabMenuType.NEWS)
                    .findViewById(R.id.avt_cp_npmf_wrap_list);
            awaitClock(() -> list.findViewById(R.id.avt_cp_crwvl_innerError).getVisibility() == View.VISIBLE);
        } finally {
            // Cleared in finally, so the retry and any later test reach a working server.
            server.inspection = null;
        }
        // The retry loads the page again; finding the first article's row shows that it loaded.
        list.findViewById(R.id.avt_cp_crwvl_button_retry).performClick();
        row(list.findViewById(R.id.avt_cp_crwvl_innerList), R.id.avt_cp_lrnpl_tv_title, "오늘의 경제 뉴스 1");
        assertEquals(View.VISIBLE, list.findViewById(R.id.avt_cp_crwvl_innerList).getVisibility());
    }

    private void readTheFeedAndANews() throws Exception {
        MainActivity hub = openHub(Robolectric.buildActivity(Activity.class).setup().get(), BottomTabMenuType.NEWS);
        ViewPager pager = hub.findViewById(R.id.avt_cp_cfhl_vp_content);
        // Two pages: the feed at 0 and the news pick at 1.
        awaitClock(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // the feed (page 0) lists the unit's articles in the cash button's article rows
        awaitClock(() -> pager.getCurrentItem() == 0 && pager.findViewById(R.id.avt_cp_cbnl_tv_title) != null);
        hub.findViewById(R.id.avt_cp_cfhl_button_news).performClick();
        awaitClock(() -> pager.getCurrentItem() == 1);
        // Once the news page is showing, the feed button is enabled for switching back.
        assertTrue(hub.findViewById(R.id.avt_cp_cfhl_button_feed).isEnabled());

        RecyclerView news = hub.findViewById(R.id.avt_cp_npmf_wrap_list).findViewById(R.id.avt_cp_crwvl_innerList);
        // Tapping the third article only starts an intent, which is then built into the reader
        // activity here.
        row(news, R.id.avt_cp_lrnpl_tv_title, "오늘의 경제 뉴스 3").performClick();
        Intent article = shadowOf(hub).getNextStartedActivity();
        assertEquals(NewsPickViewActivity.class.getName(), article.getComponent().getClassName());
        NewsPickViewActivity reader = Robolectric.buildActivity(NewsPickViewActivity.class, article).setup().get();
        // Read before the article, so the reward is measured as a difference.
        int cashBefore = server.userOf(androidID).cash;

        // the reward's countdown runs out, then the article is scrolled to its end
        View progress = reader.findViewById(R.id.avt_cp_npva_ly_reward_progress_animation_group);
        // The countdown is over once the progress group is hidden and its animation has been
        // cleared.
        awaitClock(() -> progress.getVisibility() != View.VISIBLE && progress.getAnimation() == null);
        // Scrolling the web view to 100 is taken as the end; the reward is then recorded under
        // news-3.
        reader.findViewById(R.id.avt_cp_npva_wv_view).scrollTo(0, 100);
        awaitClock(() -> PrefRepository.NewsPick.INSTANCE.getRewarded().contains("news-3"));
        // Reading the article once pays 2 cash.
        assertEquals(cashBefore + 2, server.userOf(androidID).cash);

        // a second reading pays nothing: the article opens without the countdown
        NewsPickViewActivity again = Robolectric.buildActivity(NewsPickViewActivity.class, article).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.avt_cp_npva_ly_reward_progress).getVisibility());
    }
}
