/*
 * Builds one video ad's on-screen unit: a full-width player view as its only child, and a
 * presenter chosen by the creative's type, VAST or direct. Player button taps and taps on the
 * frame go to the presenter, which drives the view back through the contract methods for layout,
 * loading, reward countdown, errors and landing pages. Video event and reward listeners are passed
 * on to the presenter rather than handled here.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.core.models.CreativeVastVideo;
import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener;
import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.VideoPlayerView;
import com.zenvitec.buzzad.browser.BuzzAdBrowser;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ads.AdsLoader;

/**
 * The view of one video ad: a VideoPlayerView run by the presenter for the ad's creative. The
 * player is made when the view is attached and released when it is detached; a tap on the video
 * opens it full screen with its landing page.
 */
public class VideoAdView extends FrameLayout implements VideoAdContract.View, AdsLoader.AdViewProvider {
    /**
     * The ad shown here; it decides the presenter type and is exposed through getNativeAd.
     */
    private final NativeAd nativeAd;
    private final VideoPlayerView playerView;
    /**
     * Assigned only in setPresenter; every click handler and listener setter calls through it, so
     * it has to be set before any of them run.
     */
    private VideoAdContract.Presenter presenter;
    /**
     * The one event listener this view added to the presenter, kept so that a replacement can
     * remove it first.
     */
    private VideoEventListener videoEventListener;

    public VideoAdView(Context context, NativeAd nativeAd) {
        super(context);
        this.nativeAd = nativeAd;
        playerView = new VideoPlayerView(context);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        CampaignInteractor campaignInteractor = new CampaignInteractor(context);
        // Only a CreativeVastVideo creative gets the VAST presenter; every other creative gets the
        // direct one.
        VideoAdContract.Presenter videoAdPresenter = nativeAd.getAd().getCreative() instanceof CreativeVastVideo
                ? new VastVideoAdPresenter(context, nativeAd, campaignInteractor)
                : new DirectVideoAdPresenter(context, nativeAd, campaignInteractor);
        // The view is handed over here, but this class's presenter field is filled only by
        // setPresenter.
        videoAdPresenter.setView(this);
        // Each player button forwards its tap unchanged to the presenter, which owns the state
        // change that follows.
        playerView.setOnPlayButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPlayClicked();
            }
        });
        playerView.setOnPauseButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPauseClicked();
            }
        });
        playerView.setOnGotoButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onGoToButtonClicked();
            }
        });
        playerView.setOnReplayButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.replayPlayer();
            }
        });
        // A tap on the frame itself, rather than on a player button, asks the presenter for full
        // screen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showFullscreen();
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setVideoEventListener(VideoEventListener videoEventListener) {
        // Swapping listeners: with A set, passing B removes A and then adds B; passing null
        // removes A and adds nothing.
        if (this.videoEventListener != null) {
            presenter.removeVideoEventListener(this.videoEventListener);
        }
        this.videoEventListener = videoEventListener;
        if (videoEventListener != null) {
            presenter.addVideoEventListener(videoEventListener);
        }
    }

    public void setRewardEventListener(RewardEventListener rewardEventListener) {
        // Passed straight on; this view keeps no copy, so there is nothing for it to remove later.
        presenter.setRewardRequestListener(rewardEventListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter attaches only after the view itself is attached, and detaches in the
        // reverse order below.
        presenter.attach(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching the presenter before super lets it release the player while the view is still
        // in the window.
        presenter.detach();
        super.onDetachedFromWindow();
    }

    @Override
    public void hideRewardView() {
        playerView.setTimeLeftForRewardTextVisible(false);
        playerView.setIncentiveCheckVisible(false);
    }

    @Override
    public void updateVideoLayout(VideoPlayerView.VideoLayoutStatus videoLayoutStatus) {
        playerView.updateVideoLayout(videoLayoutStatus);
    }

    @Override
    public void setPresenter(VideoAdContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setUpWithPlayer(SimpleExoPlayer player) {
        playerView.setPlayer(player);
    }

    /**
     * The player view has no sound button to show it on.
     */
    @Override
    public void updateSoundMuted(boolean isMuted) {
    }

    @Override
    public void showController() {
        playerView.setControllerVisible(true);
    }

    @Override
    public void showLoading() {
        playerView.setLoadingProgressbarVisible(true);
    }

    @Override
    public void hideLoading() {
        playerView.setLoadingProgressbarVisible(false);
    }

    @Override
    public void showLandingPage(String url, NativeAd nativeAd) {
        // The landing URL opens in the SDK browser with the ad attached, and no close listener is
        // given.
        BuzzAdBrowser.getInstance(getContext()).launch(getContext(), new LaunchInfo(Uri.parse(url), nativeAd.getAd()));
    }

    @Override
    public void startVideoLandingActivity(VideoLandingActivity.OverlayDisplayType overlayDisplayType, String landingUrl) {
        // The overlay type and URL travel as extras under VideoLandingActivity's own keys, which
        // its onCreate reads back.
        Intent intent = new Intent(getContext(), VideoLandingActivity.class)
                .putExtra(VideoLandingActivity.EXTRA_OVERLAY_DISPLAY_TYPE, overlayDisplayType)
                .putExtra(VideoLandingActivity.EXTRA_LANDING_URL, landingUrl);
        getContext().startActivity(intent);
    }

    /**
     * The bar shows how far the play is to its reward, the text how many seconds are left.
     */
    @Override
    public void updateRewardProgress(float playTime, long expectedRewardSeconds, long minimumPlaySeconds,
                                     long videoPlaySeconds, long duration) {
        // Example: with 5 expected seconds the text is shown with 5 filled into the string; at 0
        // or below it is hidden, though its text is still updated.
        playerView.setRewardProgress(playTime);
        playerView.setTimeLeftForRewardTextVisible(expectedRewardSeconds > 0);
        playerView.setTimeLeftForRewardText(getContext().getString(R.string.bz_video_time_left_for_reward, expectedRewardSeconds));
    }

    @Override
    public void onPlayerStateChanged(boolean isReady, int playbackState) {
        playerView.setLoadingProgressbarVisible(isReady && playbackState == 2);
    }

    @Override
    public void updateGoToButtonVisibility(boolean hasLandingUrl) {
        playerView.setGotoLayoutVisible(hasLandingUrl);
    }

    @Override
    public String getErrorMessageFromVideoErrorStatus(VideoErrorStatus videoErrorStatus) {
        // All three network-related statuses share one message; PLAY_ERROR_UNKNOWN and
        // SERVER_ERROR fall to the unknown message. A null status makes the switch throw
        // NullPointerException.
        switch (videoErrorStatus) {
            case NETWORK_ERROR:
            case PLAY_ERROR_NETWORK_RECOVERABLE:
            case PLAY_ERROR_NETWORK_UNRECOVERABLE:
                return getContext().getString(R.string.bz_video_error_network);
            case SERVER_ERROR_ALREADY_PARTICIPATED:
                return getContext().getString(R.string.bz_video_error_already_participated);
            default:
                return getContext().getString(R.string.bz_video_error_unknown);
        }
    }

    @Override
    public void updateRewardViewParticipated() {
        // Unlike hideRewardView, the participated state shows the check mark and hides only the
        // countdown.
        playerView.setTimeLeftForRewardTextVisible(false);
        playerView.setIncentiveCheckVisible(true);
    }

    /**
     * The IMA stand-in shows its ads in no view of its own; the overlay frame is emptied.
     */
    @Override
    public void releaseImaWebView() {
        playerView.setOverlayFrameLayoutVisible(false);
    }
}
