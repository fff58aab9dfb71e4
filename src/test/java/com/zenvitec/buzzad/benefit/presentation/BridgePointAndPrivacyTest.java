/*
 * Signs a user in before each test, then checks two screens against the local server. The first
 * test pays a click reward for an ad loaded through NativeAdTest.loadClickAd and opens the bridge
 * point page. It then counts the page's cells, one per point up to 1000, and expects as many
 * selected cells as the reward paid. The second test turns privacy consent off, opens the feed,
 * accepts in the banner, and then answers the consent dialog so that the feed reloads.
 */
package com.zenvitec.buzzad.benefit.presentation;

import static com.zenvitec.buzzad.benefit.FeedSdk.idleUntil;
import static com.zenvitec.buzzad.benefit.presentation.Clock.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.FeedSdk;
import com.zenvitec.buzzad.benefit.core.ad.PostRewardRequest;
import com.zenvitec.buzzad.benefit.core.ad.PostRewardResponse;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.bridgepoint.BridgePointActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabAdFragment;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

import com.android.volley.Response;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.FeedAdServer;

/**
 * The bridge point page that a paid reward opens, and the privacy policy's consent in the feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedSdk.ShadowAdvertisingIdClient.class)
public class BridgePointAndPrivacyTest {
    /**
     * setUp replaces this for every test.
     */
    private FeedAdServer server;

    @Before
    public void setUp() {
        server = FeedSdk.start();
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("point-user").build());
        // The method reference is bound once, so each poll asks the same auth manager whether it
        // has a session yet.
        idleUntil(BuzzAdBenefit.getInstance().getCore().getAuthManager()::hasSession);
    }

    @After
    public void tearDown() {
        FeedSdk.stop(server);
    }

    @Test
    public void theBridgePointPageMarksThePointsTowardTheNextRedemption() {
        NativeAd nativeAd = NativeAdTest.loadClickAd("point-unit");
        UserProfile user = BuzzAdBenefit.getUserProfile();
        AtomicBoolean paid = new AtomicBoolean();
        // The claim uses the ad's own click URL and reward, with null in the argument that
        // ContentAndPointsTest fills with 5.
        BuzzAdBenefit.getInstance().getCore().getRequestQueue().add(new PostRewardRequest(RuntimeEnvironment.getApplication().getPackageName(),
                "point-unit", nativeAd.getAd().getCreative().getClickUrl(), user.getUserId(), user.getUserDeviceId(),
                nativeAd.getAd().getReward(), null, new PostRewardRequest.PostRewardRequestListener() {
                    @Override
                    public void onSuccess(PostRewardResponse response) {
                        paid.set(true);
                    }

                    @Override
                    public void onFailure(Response<PostRewardResponse> result) {
                        // Throwing here turns a rejected claim into a failure instead of leaving
                        // paid false for the wait below.
                        throw new AssertionError(result.error);
                    }
                }));
        idleUntil(paid::get);

        BridgePointActivity page = Robolectric.buildActivity(BridgePointActivity.class).setup().get();
        // The page shows a progress bar while it loads, so the cells are read only after the bar
        // is gone.
        runUntil(() -> page.findViewById(com.zenvitec.buzzad.benefit.base.R.id.progressBar).getVisibility() == View.GONE);
        ViewGroup points = page.findViewById(com.zenvitec.buzzad.benefit.base.R.id.bridgePointLayout);
        int cells = 0;
        int selected = 0;
        // The layout is a grid of rows of cells; the loop sums the cells of every row and counts
        // the selected ones. For a reward of 30, that gives 1000 cells, 30 selected, and the text
        // "970 points more to your next reward.".
        for (int row = 0; row < points.getChildCount(); row++) {
            ViewGroup cellsOfRow = (ViewGroup) points.getChildAt(row);
            for (int cell = 0; cell < cellsOfRow.getChildCount(); cell++) {
                cells++;
                selected += cellsOfRow.getChildAt(cell).isSelected() ? 1 : 0;
            }
        }
        int reward = nativeAd.getAd().getReward();
        assertEquals(1000, cells);
        assertEquals(reward, selected);
        // The %,d flag groups thousands by the default locale, which only shows for gaps of 1,000
        // or more.
        assertEquals(String.format("%,d points more to your next reward.", 1000 - reward),
                ((TextView) page.findViewById(com.zenvitec.buzzad.benefit.base.R.id.bridgePointDescription)).getText().toString());
    }

    @Test
    public void withoutConsentTheFeedAsksForItAndTheBannerStoresIt() {
        PrivacyPolicyManager privacy = BuzzAdBenefit.getPrivacyPolicyManager();
        // Consent is switched off through the use case, so the feed opens without it.
        BuzzAdBenefit.getInstance().getBenefitComponent().privacyPolicyUseCase().updateAcceptedStatus(false);
        FeedActivity activity = FeedTest.openFeed("consent-unit");
        View adTab = FeedTest.tab(activity, FeedTabAdFragment.class);
        // runUntil keeps the looper's clock running, which the feed needs to lay out and show the
        // banner; the consent dialog is up by the time the banner is.
        runUntil(() -> adTab.findViewById(R.id.privacyPolicyLayout).getVisibility() == View.VISIBLE);
        // ShadowAlertDialog remembers the most recently shown dialog, which here is the consent
        // one the feed opened.
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());

        View accept = adTab.findViewById(R.id.privacyPolicyLayout).findViewById(R.id.privacyPolicyAcceptButton);
        // Accepting in the banner grants consent at once and hides the button, but it leaves the
        // dialog open.
        accept.performClick();
        assertTrue(privacy.isConsentGranted());
        assertEquals(View.GONE, accept.getVisibility());

        // The dialog's answer refreshes the feed, which now loads.
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = adTab.findViewById(R.id.feedListView);
        // More than two items counts as the feed having loaded content after the dialog's refresh.
        runUntil(() -> list.getAdapter().getItemCount() > 2);
        assertFalse(consent.isShowing());
    }
}
