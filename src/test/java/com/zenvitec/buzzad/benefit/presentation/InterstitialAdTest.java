/*
 * Signs in before each test and starts a plain activity as the host. The dialog and bottom sheet
 * handlers are shown on that host with a listener that records its events as strings. shown waits
 * for the first event, takes the activity the handler started from the host, checks its class, and
 * builds it from that same intent so its views can be inspected. The second test checks that a
 * unit with no ads reports a failure and starts nothing.
 */
package com.zenvitec.buzzad.benefit.presentation;

import static com.zenvitec.buzzad.benefit.FeedSdk.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.FeedSdk;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdConfig;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdHandler;
import com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog;
import com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialogHandler;
import com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet;
import com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheetHandler;

import java.util.ArrayList;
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
 * Interstitial ads shown by their handlers, as a dialog and as a bottom sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedSdk.ShadowAdvertisingIdClient.class)
public class InterstitialAdTest {
    private FeedAdServer server;
    private Activity host;
    /**
     * The list is cleared between the dialog half and the sheet half, so the final check sees only
     * the sheet's event.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = FeedSdk.start();
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("interstitial-user").build());
        idleUntil(BuzzAdBenefit.getInstance().getCore().getAuthManager()::hasSession);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        FeedSdk.stop(server);
    }

    /**
     * The failure message is kept in the event so an assertion can compare the whole text, as in
     * "failed No ads".
     */
    private final InterstitialAdHandler.OnInterstitialAdEventListener listener = new InterstitialAdHandler.OnInterstitialAdEventListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(AdError error) {
            events.add("failed " + error.getMessage());
        }
    };

    /**
     * Robolectric only records the activities that get started; building from the same intent
     * gives the screen the extras the handler put in.
     */
    private Activity shown(Class<? extends Activity> screen) {
        idleUntil(() -> !events.isEmpty());
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theDialogShowsOneAdAndTheSheetTheAdsAskedFor() {
        // With a null config the dialog shows a single ad.
        new InterstitialAdDialogHandler("interstitial-unit").show(host, null, listener);
        Activity dialog = shown(InterstitialAdDialog.class);
        assertEquals(1, ((ViewGroup) dialog.findViewById(R.id.interstitialAdContainer)).getChildCount());
        dialog.findViewById(R.id.interstitialCloseButton).performClick();
        assertTrue(dialog.isFinishing());

        events.clear();
        // InterstitialAdConfig(3) asks for three ads, and the sheet lays them out as three
        // children of the container.
        new InterstitialAdBottomSheetHandler("interstitial-unit").show(host, new InterstitialAdConfig(3), listener);
        Activity sheet = shown(InterstitialAdBottomSheet.class);
        assertEquals(3, ((ViewGroup) sheet.findViewById(R.id.interstitialAdContainer)).getChildCount());
        // The static close, called with just the host, finishes the sheet that is open.
        InterstitialAdHandler.close(host);
        assertTrue(sheet.isFinishing());
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void aUnitWithoutAdsOpensNoScreen() {
        server.setUnitSize("no-interstitial", 0);
        new InterstitialAdDialogHandler("no-interstitial").show(host, null, listener);
        idleUntil(() -> !events.isEmpty());
        assertEquals("[failed No ads]", events.toString());
        // No recorded activity means the failure arrived before any screen was started.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }
}
