/*
 * Opens the feed against the local server while signed in as feed-user, and reads the ad tab and
 * the shopping tab through their RecyclerView adapters. openFeed builds the activity from a config
 * with articles, image type and auto loading turned on. tab finds a tab fragment's view among the
 * feed fragment's children, and items and adRevenueTypes read the adapter's current list. The
 * tests cover what each tab holds, filtering and paging, refilling after a return from the back
 * stack, and the error view of an empty unit.
 */
package com.zenvitec.buzzad.benefit.presentation;

import static com.zenvitec.buzzad.benefit.FeedSdk.idleUntil;
import static com.zenvitec.buzzad.benefit.presentation.Clock.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.FeedSdk;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedCpsListItem;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedListItem;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabAdFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabCpsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.FeedAdServer;

/**
 * The feed as FeedActivity joins it, with the config calls of the cash button's BuzzFeedHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedSdk.ShadowAdvertisingIdClient.class)
public class FeedTest {
    private FeedAdServer server;

    @Before
    public void setUp() {
        server = FeedSdk.start();
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("feed-user").build());
        idleUntil(BuzzAdBenefit.getInstance().getCore().getAuthManager()::hasSession);
    }

    @After
    public void tearDown() {
        FeedSdk.stop(server);
    }

    /**
     * Package-private so other tests in this package open the feed the same way; the unit id goes
     * both into the config and into the intent extra.
     */
    static FeedActivity openFeed(String unitId) {
        FeedConfig config = new FeedConfig.Builder(RuntimeEnvironment.getApplication(), unitId)
                .articlesEnabled(true).imageTypeEnabled(true).autoLoadingEnabled(true).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)
                .putExtra(FeedActivity.EXTRA_UNIT_ID, unitId).putExtra(FeedActivity.EXTRA_CONFIG, config);
        // setup() takes the activity through create, start and resume, so the feed fragment exists
        // by the time this returns.
        return Robolectric.buildActivity(FeedActivity.class, intent).setup().get();
    }

    /**
     * Throws instead of returning null, so callers can use the view directly; the feed fragment is
     * looked up by its container id.
     */
    static View tab(FeedActivity activity, Class<? extends Fragment> type) {
        View tab = tab((FeedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.feedFragment), type);
        if (tab == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return tab;
    }

    /**
     * Returns the view of the first child fragment of the given type, or null if none is attached
     * or its view is currently destroyed.
     */
    private static View tab(FeedFragment feed, Class<? extends Fragment> type) {
        for (Fragment fragment : feed.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Walks getItemCount positions of getCurrentList; the cast assumes the list's adapter is a
     * ListAdapter.
     */
    private static List<Object> items(View tab) {
        ListAdapter<?, ?> adapter = (ListAdapter<?, ?>) ((RecyclerView) tab.findViewById(R.id.feedListView)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            items.add(adapter.getCurrentList().get(i));
        }
        return items;
    }

    /**
     * Rows without a native ad, such as the filter row and articles, are skipped, so the list
     * holds the revenue types of ads only.
     */
    private static List<String> adRevenueTypes(View tab) {
        List<String> types = new ArrayList<>();
        for (Object item : items(tab)) {
            if (item instanceof FeedListItem && ((FeedListItem) item).getNativeAd() != null) {
                types.add(((FeedListItem) item).getNativeAd().getAd().getRevenueType());
            }
        }
        return types;
    }

    @Test
    public void theTabsLoadTheirAdsAndArticlesAndTheFiltersAndPagingWork() {
        FeedActivity activity = openFeed("feed-unit");
        View adTab = tab(activity, FeedTabAdFragment.class);
        View cpsTab = tab(activity, FeedTabCpsFragment.class);
        // Ten ads is the point at which the first page counts as loaded.
        runUntil(() -> adRevenueTypes(adTab).size() >= 10);

        List<Integer> viewTypes = new ArrayList<>();
        for (Object item : items(adTab)) {
            viewTypes.add(((FeedListItem) item).getViewType());
        }
        // The filter chips sit in the first row. The ad tab mixes articles and ads but holds no
        // CPS ads, which live in the shopping tab instead.
        assertEquals(FeedListItem.Type.FILTER.ordinal(), (int) viewTypes.get(0));
        assertTrue(viewTypes.contains(FeedListItem.Type.ARTICLE.ordinal()));
        assertTrue(viewTypes.contains(FeedListItem.Type.AD.ordinal()));
        assertFalse(adRevenueTypes(adTab).contains("CPS"));

        // The shopping tab can show rows before any of them carries an ad, so the test waits until
        // at least one does.
        runUntil(() -> {
            for (Object item : items(cpsTab)) {
                if (((FeedCpsListItem) item).getNativeAd() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Object item : items(cpsTab)) {
            if (((FeedCpsListItem) item).getNativeAd() != null) {
                assertEquals("CPS", ((FeedCpsListItem) item).getNativeAd().getAd().getRevenueType());
            }
        }

        // The second filter chip keeps the ads that pay for an action.
        RecyclerView adList = adTab.findViewById(R.id.feedListView);
        ((ViewGroup) adList.getChildAt(0)).getChildAt(1).performClick();
        // The wait needs a non-empty list that has no CPC ads, because the old items stay until
        // the filtered load replaces them.
        runUntil(() -> !adRevenueTypes(adTab).isEmpty() && !adRevenueTypes(adTab).contains("CPC"));
        for (String type : adRevenueTypes(adTab)) {
            // Passing the type as the message names the offending type if the check fails.
            assertTrue(type, Arrays.asList("CPA", "CPI", "CPE").contains(type));
        }

        // Scrolling to the end of the list loads the next page.
        int loaded = adRevenueTypes(adTab).size();
        // Scrolling to the last position should load the next page, so the ad count must grow past
        // the one taken before the scroll.
        adList.scrollToPosition(items(adTab).size() - 1);
        runUntil(() -> adRevenueTypes(adTab).size() > loaded);
    }

    @Test
    public void bothTabsFillAgainWhenTheFeedComesBackFromTheBackStack() {
        // FeedFragment is hosted directly in a plain activity here, and init is called only after
        // commitNow has attached it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FeedFragment feed = new FeedFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.init(host, "feed-unit");
        // The tabs are looked up again on every poll, because after the back stack is popped their
        // views are new objects.
        BooleanSupplier filled = () -> tab(feed, FeedTabAdFragment.class) != null && tab(feed, FeedTabCpsFragment.class) != null
                && adRevenueTypes(tab(feed, FeedTabAdFragment.class)).size() >= 10 && !items(tab(feed, FeedTabCpsFragment.class)).isEmpty();
        runUntil(filled);

        // Another screen covers the feed, then back: the fragments stay, their views are made anew.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        // The replace is committed asynchronously, so the test waits until the feed's view has
        // actually been destroyed.
        runUntil(() -> feed.getView() == null);
        host.getSupportFragmentManager().popBackStack();
        runUntil(filled);
    }

    @Test
    public void aUnitWithNothingToShowGetsTheErrorView() {
        // The unit is given a size of 0 before the feed opens, so its very first load finds
        // nothing to show.
        server.setUnitSize("empty-unit", 0);
        FeedActivity activity = openFeed("empty-unit");
        View adTab = tab(activity, FeedTabAdFragment.class);
        runUntil(() -> adTab.findViewById(R.id.feedErrorViewFrame).getVisibility() == View.VISIBLE);
        // Once the error view shows, the loading view must be hidden.
        assertEquals(View.GONE, adTab.findViewById(R.id.feedLoadingView).getVisibility());
    }
}
