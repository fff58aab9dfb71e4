/*
 * MVP contract for a video ad. The Presenter owns playback, reward progress, muting and landing,
 * and pushes state to the View. The View renders the player, controls, loading state and reward
 * widgets. Presenter and view hold each other through setView and setPresenter, and the View
 * receives the ExoPlayer instance through setUpWithPlayer.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener;
import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.VideoPlayerView;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.SimpleExoPlayer;

public interface VideoAdContract {
    interface Presenter {
        boolean isAttached();
        void setView(VideoAdContract.View view);
        void attach(AdsLoader.AdViewProvider adViewProvider);
        void detach();

        void setClickChecker(ClickChecker clickChecker);
        boolean canClickVideo();

        void onPlayClicked();
        void onPauseClicked();
        void showFullscreen();
        void onGoToButtonClicked();
        void toggleSound();

        void setAutoPlayEnabled(boolean enabled);
        void setAutoPlayRequired(boolean required);

        void updateMuteStatus();
        void addVideoEventListener(VideoEventListener videoEventListener);
        void removeVideoEventListener(VideoEventListener videoEventListener);
        void updateRewardProgress();
        void setRewardRequestListener(RewardEventListener listener);

        void replayPlayer();

        void landing();

        /**
         * Supplied from outside the presenter to decide whether a click on the video is currently
         * allowed.
         */
        interface ClickChecker {
            boolean canClick();
        }
    }

    interface View {
        void hideRewardView();
        void updateVideoLayout(VideoPlayerView.VideoLayoutStatus videoLayoutStatus);
        void setPresenter(Presenter presenter);
        void setUpWithPlayer(SimpleExoPlayer player);
        void updateSoundMuted(boolean isMuted);
        void showController();
        void showLoading();
        void hideLoading();
        void showLandingPage(String url, NativeAd nativeAd);
        void startVideoLandingActivity(VideoLandingActivity.OverlayDisplayType overlayDisplayType, String landingUrl);
        /**
         * Receives the current play time together with the reward thresholds and the total
         * duration, so the view can draw progress toward the reward.
         */
        void updateRewardProgress(float playTime,
                                  long expectedRewardSeconds,
                                  long minimumPlaySeconds,
                                  long videoPlaySeconds,
                                  long duration);
        /**
         * Receives the player's ready flag and ExoPlayer playback state so the view can switch
         * between loading and playing layouts.
         */
        void onPlayerStateChanged(boolean isReady, int playbackState);
        void updateGoToButtonVisibility(boolean hasLandingUrl);
        String getErrorMessageFromVideoErrorStatus(VideoErrorStatus videoErrorStatus);
        void updateRewardViewParticipated();
        /**
         * Called by the VAST presenter before it rebuilds its IMA loader on replay.
         */
        void releaseImaWebView();
    }
}
