/*
 * Holds the bound NativeAd, the media view and the clickable views, and keeps two flags per view.
 * impressed lets listeners hear one impression per binding, and rewardRequesting lets only one
 * reward request run at a time. Impression is checked both on binding and on attach, so whichever
 * of the two happens last sends it. Click continuations and reward answers arrive later, so each
 * captures the ad it started with and touches this view's state and listeners only if that ad is
 * still bound.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.ClickBeaconRequest;
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.ad.ImpressionRequest;
import com.zenvitec.buzzad.benefit.core.ad.PostRewardRequest;
import com.zenvitec.buzzad.benefit.core.ad.PostRewardResponse;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.benefit.presentation.bridgepoint.BridgePointActivity;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetLauncher;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.browser.BuzzAdBrowser;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows one NativeAd. Shown in a window, it requests the ad's impression trackers, once per ad.
 * A click on one of its clickable views goes through the click command, sends the ad's click
 * beacons, opens its landing page and asks for the reward the ad still has; a video ad's reward
 * comes from its player instead. A paid reward opens the bridge point page, where the user has
 * points. Listeners hear each step; binding another ad drops them.
 */
public class NativeAdView extends FrameLayout {
    /**
     * Key of the NativeAd extra marking that the ad's trackers went out. It lives on the ad, so it
     * outlasts this view.
     */
    private static final String EXTRA_KEY_IMPRESSED = "EXTRA_KEY_IMPRESSED";
    private NativeAd nativeAd;
    private MediaView mediaView;
    /**
     * Starts empty, so setClickableViews can always clear the previous listeners.
     */
    private Collection<View> clickableViews = new ArrayList<>();
    /**
     * Copy-on-write, so a listener can add listeners, or rebind the view, while being notified
     * without breaking the loop.
     */
    private final List<OnNativeAdEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Kept per binding and reset when another ad is set, so listeners hear onImpressed once for
     * each ad this view shows.
     */
    private boolean impressed;
    /**
     * True from a reward request until its answer, which blocks a second request from repeated
     * clicks.
     */
    private boolean rewardRequesting;

    public interface OnNativeAdEventListener {
        void onImpressed(NativeAdView view, NativeAd nativeAd);

        void onClicked(NativeAdView view, NativeAd nativeAd);

        void onRewardRequested(NativeAdView view, NativeAd nativeAd);

        void onRewarded(NativeAdView view, NativeAd nativeAd, RewardResult result);

        void onParticipated(NativeAdView view, NativeAd nativeAd);
    }

    /**
     * Turns the video player's reward events into the same listener calls and result handling as a
     * click reward. requestReward also calls onRequested on it to notify the listeners.
     */
    private final RewardEventListener videoRewardListener = new RewardEventListener() {
        @Override
        public void onRequested() {
            for (OnNativeAdEventListener listener : listeners) {
                listener.onRewardRequested(NativeAdView.this, nativeAd);
            }
        }

        @Override
        public void onSuccess() {
            onRewardResult(RewardResult.SUCCESS);
        }

        @Override
        public void onFailure(RewardResult rewardResult) {
            onRewardResult(rewardResult);
        }
    };

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Setting the same ad again keeps the listeners and flags, so a rebind neither repeats
        // onImpressed nor lets a second reward request start.
        if (nativeAd != this.nativeAd) {
            listeners.clear();
            impressed = false;
            rewardRequesting = false;
        }
        this.nativeAd = nativeAd;
        // The media view is bound here and in setMediaView, so the two setters may be called in
        // either order.
        bindMediaView();
        checkImpression();
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
        bindMediaView();
    }

    public Collection<View> getClickableViews() {
        return clickableViews;
    }

    public void setClickableViews(Collection<View> clickableViews) {
        // The old views lose their click listener, so a view no longer in the set cannot start a
        // click.
        for (View view : this.clickableViews) {
            view.setOnClickListener(null);
        }
        // A null collection means no clickable views.
        this.clickableViews = clickableViews == null ? new ArrayList<View>() : clickableViews;
        for (View view : this.clickableViews) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A video plays, pauses and lands through its own buttons.
                    if (v != mediaView || !mediaView.isVideo()) {
                        click(true);
                    }
                }
            });
        }
    }

    public void addOnNativeAdEventListener(OnNativeAdEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * An ad network's ad was clicked: it opens its own page, the rest of the click goes on here.
     */
    public void onSdkAdClicked() {
        // Passes false so no landing page opens. The listeners, the click command, the beacons and
        // any reward request still run.
        click(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An ad set before attach gets its impression here.
        checkImpression();
    }

    private void bindMediaView() {
        if (mediaView != null && nativeAd != null) {
            mediaView.bindNativeAd(nativeAd, videoRewardListener);
        }
    }

    private void checkImpression() {
        // A view not attached to a window is not counted; the attach callback checks again later.
        if (nativeAd != null && !impressed && isAttachedToWindow()) {
            impressed = true;
            // Lists that are made anew show the same ad in new views: its trackers go once.
            if (!nativeAd.hasExtra(EXTRA_KEY_IMPRESSED)) {
                nativeAd.setExtra(EXTRA_KEY_IMPRESSED, true);
                RequestQueue queue = BuzzAdBenefit.getInstance().getCore().getRequestQueue();
                for (String tracker : nativeAd.getAd().getImpressionTrackers()) {
                    queue.add(new ImpressionRequest(tracker));
                }
            }
            // Listeners hear each new binding of this view, even when the trackers already went
            // out from another view.
            for (OnNativeAdEventListener listener : listeners) {
                listener.onImpressed(this, nativeAd);
            }
        }
    }

    private void click(final boolean openLanding) {
        // Captured because the click command may continue later, when the view can show another
        // ad.
        final NativeAd clicked = nativeAd;
        if (clicked == null) {
            return;
        }
        for (OnNativeAdEventListener listener : listeners) {
            listener.onClicked(this, clicked);
        }
        // The campaign interactor decides whether and when the click goes on. Beacons, the landing
        // page and the reward happen only in onContinue.
        new CampaignInteractor(getContext()).click(clicked, new ContinueListener() {
            @Override
            public void onContinue() {
                Ad ad = clicked.getAd();
                RequestQueue queue = BuzzAdBenefit.getInstance().getCore().getRequestQueue();
                for (String beacon : ad.getClickBeacons()) {
                    queue.add(new ClickBeaconRequest(beacon));
                }
                String clickUrl = buildClickUrl(ad);
                if (openLanding) {
                    new FeedBottomSheetLauncher(BuzzAdBrowser.getInstance(getContext()))
                            .launch(getContext(), new LaunchInfo(Uri.parse(clickUrl), ad));
                }
                // The reward is requested only if the view still shows the clicked ad, reward
                // remains and the ad is not a video. Example: with a reward of 100 before a paid
                // click, 100 is available and the request goes. After success it is 0, and later
                // clicks skip this.
                if (clicked == nativeAd && clicked.getAvailableReward() > 0 && !(ad.getCreative() instanceof CreativeVideo)) {
                    requestReward(clickUrl);
                }
            }
        });
    }

    private String buildClickUrl(Ad ad) {
        UserProfile userProfile = BuzzAdBenefit.getUserProfile();
        // Without a user profile, the token is null and the device id is 0.
        return new ClickUrlBuilder(ad.getCreative().getClickUrl()).ad(ad).packageName(getContext().getPackageName())
                .unitDeviceToken(userProfile == null ? null : userProfile.getUserId())
                .deviceId(userProfile == null ? 0 : userProfile.getUserDeviceId()).build();
    }

    private void requestReward(String clickUrl) {
        if (rewardRequesting) {
            return;
        }
        // Set before the request, so a click arriving before the answer returns at the check
        // above.
        rewardRequesting = true;
        // Captured so the answer is applied to the ad it was for, even if the view was rebound
        // meanwhile.
        final NativeAd requested = nativeAd;
        // Notifies the listeners through the video listener's onRequested, the same path a video
        // reward uses.
        videoRewardListener.onRequested();
        UserProfile userProfile = BuzzAdBenefit.getUserProfile();
        BuzzAdBenefit.getInstance().getCore().getRequestQueue().add(new PostRewardRequest(getContext().getPackageName(),
                nativeAd.getUnitId(), clickUrl, userProfile == null ? null : userProfile.getUserId(),
                userProfile == null ? 0 : userProfile.getUserDeviceId(), nativeAd.getAd().getReward(), null,
                new PostRewardRequest.PostRewardRequestListener() {
                    @Override
                    public void onSuccess(PostRewardResponse response) {
                        onRewardResult(requested, RewardResult.SUCCESS);
                    }

                    @Override
                    public void onFailure(Response<PostRewardResponse> result) {
                        onRewardResult(requested, RewardResult.getNativeAdRewardResultFromException(result.error));
                    }
                }));
    }

    /**
     * A paid reward, or one paid before, marks every copy of the ad as taken part in.
     */
    private void onRewardResult(RewardResult result) {
        onRewardResult(nativeAd, result);
    }

    private void onRewardResult(final NativeAd rewarded, RewardResult result) {
        // Only the ad still bound clears the request flag and notifies this view's listeners. A
        // late answer for an earlier ad still marks that ad as taken part.
        boolean current = rewarded == nativeAd;
        if (current) {
            rewardRequesting = false;
        }
        boolean participated = result == RewardResult.SUCCESS || result == RewardResult.ALREADY_PARTICIPATED;
        if (participated && rewarded != null) {
            rewarded.setParticipated(true);
            // The pool visits every live copy with this id, so other views of the same ad show it
            // as taken part.
            NativeAdPool.getInstance().iterateAds(rewarded.getAd().getId(), new NativeAdPool.Action() {
                @Override
                public void onItem(NativeAd nativeAd) {
                    nativeAd.setParticipated(true);
                }
            });
        }
        if (current) {
            for (OnNativeAdEventListener listener : listeners) {
                listener.onRewarded(this, rewarded, result);
            }
        }
        // onParticipated comes after onRewarded, and only when the reward was paid now or before.
        if (participated && current) {
            for (OnNativeAdEventListener listener : listeners) {
                listener.onParticipated(this, rewarded);
            }
        }
        // Opens only on a fresh SUCCESS with a point manager present, not on an earlier
        // participation. It opens even for an ad no longer bound.
        if (result == RewardResult.SUCCESS && BuzzAdBenefit.getInstance().getCore().getAuthManager().getPointManager() != null) {
            Intent intent = new Intent(getContext(), BridgePointActivity.class);
            // Starting an activity from a context that is not an activity needs the new task flag.
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getContext().startActivity(intent);
        }
    }
}
