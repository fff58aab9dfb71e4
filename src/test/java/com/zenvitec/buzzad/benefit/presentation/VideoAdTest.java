/*
 * Drives a video creative from load to its end through the ad SDK's own views. showVideoAd loads
 * ads for a unit and keeps a direct-video ad that still offers a reward. It binds the first such
 * ad with the default adapter into a NativeAdView, hooks ad and video listeners that append to the
 * shared events list, shows the view and presses play. Each test then runs the clock until the
 * awaited event lands, and checks the recorded order, the server's requests and the ad's
 * participation state. setUp must leave a user session in place before any load, and tearDown
 * stops the server after each test.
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
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.FeedSdk;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.CreativeDirectVideo;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus;
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.IOException;
import java.util.ArrayList;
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
 * A video ad in a NativeAdView, its MediaView's player run by the stand-in ExoPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedSdk.ShadowAdvertisingIdClient.class)
public class VideoAdTest {
    private FeedAdServer server;
    private Activity activity;
    /**
     * Both listener sets fill this list in the order their callbacks fire. Assertions compare its
     * string form, so the entries started, rewarded SUCCESS and ended print as "[started, rewarded
     * SUCCESS, ended]". JUnit builds a new instance for each test, so the list starts empty every
     * time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = FeedSdk.start();
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("video-user").build());
        // The loads in showVideoAd run only after hasSession turns true, so every test starts with
        // a session for this user.
        idleUntil(BuzzAdBenefit.getInstance().getCore().getAuthManager()::hasSession);
        // setup() drives the activity through create, start and resume, so views set into it are
        // attached and clickable.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        FeedSdk.stop(server);
    }

    private NativeAdView showVideoAd(String unitId) {
        List<NativeAd> loaded = new ArrayList<>();
        new NativeAdLoader(unitId).loadAds(new NativeAdLoader.OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(Collection<NativeAd> nativeAds) {
                for (NativeAd nativeAd : nativeAds) {
                    // Only ads whose creative is a direct video and whose available reward is
                    // above zero are kept, so the ad shown can pay out when it ends, which the
                    // first test asserts.
                    if (nativeAd.getAd().getCreative() instanceof CreativeDirectVideo && nativeAd.getAvailableReward() > 0) {
                        loaded.add(nativeAd);
                    }
                }
            }

            @Override
            public void onLoadError(AdError adError) {
                // A load error fails the test at once instead of leaving idleUntil waiting.
                throw new AssertionError(adError.getMessage());
            }
        }, 10);
        // The loader answers asynchronously, so the looper runs until at least one matching ad
        // arrives; the first of them is the one bound below.
        idleUntil(() -> !loaded.isEmpty());
        DefaultAdsAdapter adapter = new DefaultAdsAdapter();
        // A new FrameLayout on the activity's context serves only as the parent for inflation,
        // with view type 0.
        AdsAdapter.NativeAdViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, loaded.get(0));
        // The holder's item view is the NativeAdView that the adapter bound the ad to.
        NativeAdView view = (NativeAdView) holder.itemView;
        view.addOnNativeAdEventListener(new NativeAdView.OnNativeAdEventListener() {
            @Override
            public void onImpressed(NativeAdView view, NativeAd nativeAd) {
            }

            @Override
            public void onClicked(NativeAdView view, NativeAd nativeAd) {
            }

            @Override
            public void onRewardRequested(NativeAdView view, NativeAd nativeAd) {
            }

            @Override
            public void onRewarded(NativeAdView view, NativeAd nativeAd, RewardResult result) {
                // Records the reward outcome as text, for example "rewarded SUCCESS" when the
                // result is SUCCESS.
                events.add("rewarded " + result);
            }

            @Override
            public void onParticipated(NativeAdView view, NativeAd nativeAd) {
            }
        });
        ((MediaView) view.findViewById(R.id.mediaView)).setVideoEventListener(new VideoEventListener() {
            @Override
            public void onVideoStarted() {
                events.add("started");
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onVideoEnded() {
                events.add("ended");
            }

            @Override
            public void onReplay() {
            }

            @Override
            public void onError(VideoErrorStatus status, String message) {
                // Records the status and message together, giving strings such as the one the
                // error test expects.
                events.add("error " + status + ": " + message);
            }

            @Override
            public void onLanding() {
                events.add("landing");
            }
        });
        // The view is put into the activity's window before the click, so the player's controls
        // are laid out and live.
        activity.setContentView(view);
        // Presses the play control from the native-ad module's layout; playback, and so every
        // video event, starts from this click.
        view.findViewById(com.zenvitec.buzzad.benefit.nativead.R.id.exo_play).performClick();
        return view;
    }

    @Test
    public void aVideoPlaysToItsEndPaysItsRewardAndOpensItsLandingPage() {
        NativeAdView view = showVideoAd("video-unit");
        // Time is driven forward until the ended event shows up, so the whole video plays without
        // a real-time wait.
        runUntil(() -> events.contains("ended"));
        // The order shows that the reward is paid before the ended callback.
        assertEquals("[started, rewarded SUCCESS, ended]", events.toString());
        // The reward goes out as a video postback request, which the local server records.
        assertTrue(server.requests().stream().anyMatch(request -> request.startsWith("POST /v3/video/postback")));
        assertTrue(view.getNativeAd().isParticipated());

        // The controller's go-to layout acts as the landing button: clicking it fires onLanding
        // and starts a browser activity.
        view.findViewById(com.zenvitec.buzzad.benefit.nativead.R.id.buzz_exo_controller_goto_layout).performClick();
        assertTrue(events.contains("landing"));
        Intent landing = shadowOf(activity).getNextStartedActivity();
        // The browser intent carries this ad's click URL, which ends in the ad's id.
        assertTrue(landing.getStringExtra("com.zenvitec.buzzad.browser.EXTRA_URL")
                .endsWith("/v3/click?ad=" + view.getNativeAd().getAd().getId()));
    }

    @Test
    public void aPlayerErrorIsToldWithItsStatus() {
        // The next prepare of the player fails with a source exception wrapping an IOException;
        // the SDK reports this as an unrecoverable network error.
        SimpleExoPlayer.failNextPrepare(ExoPlaybackException.createForSource(new IOException("unreachable")));
        NativeAdView view = showVideoAd("broken-video-unit");
        // Waits until the last recorded event is an error. The isEmpty guard avoids reading index
        // -1 on an empty list.
        runUntil(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith("error"));
        assertEquals("error PLAY_ERROR_NETWORK_UNRECOVERABLE: Check your network and try again.", events.get(events.size() - 1));
        // A video that failed earns no participation.
        assertFalse(view.getNativeAd().isParticipated());
    }
}
