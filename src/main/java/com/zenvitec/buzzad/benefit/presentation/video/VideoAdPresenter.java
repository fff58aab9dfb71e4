/*
 * Runs one video ad's ExoPlayer and ties it to a view, the server and reward tracking. attach
 * builds the player and media source, registers with VideoPlayManager so that starting this video
 * stops the others, and restores position and volume from a VideoStatus kept in the NativeAd's
 * extras. detach saves the position there and releases the player. Player state changes are turned
 * into VideoEventListener events and start or stop a 100 ms Handler loop that updates the reward
 * view and, once the minimum play time is reached, requests a postback reward. setView must be
 * called before attach, because attach and the player callbacks use the view without a null check.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.ClickBeaconRequest;
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.zenvitec.buzzad.benefit.core.video.VideoClickRequest;
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdPool;
import com.zenvitec.buzzad.benefit.presentation.os.AudioFocusChecker;
import com.zenvitec.buzzad.benefit.presentation.os.CallingStateChecker;
import com.zenvitec.buzzad.benefit.presentation.os.NetworkStatus;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.ExoPlayerComponentBuilder;
import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.VideoPlayerView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.android.volley.RequestQueue;

import java.util.Collection;
import java.util.HashSet;

public abstract class VideoAdPresenter implements VideoAdContract.Presenter {
    private final CallingStateChecker callingStateChecker;
    private final BuzzAdSessionRepository sessionRepository;
    protected final NativeAd nativeAd;
    protected final ExoPlayerComponentBuilder exoPlayerComponentBuilder;
    private final RequestQueue requestQueue;
    private final CampaignInteractor campaignInteractor;
    private final String packageName;
    /**
     * Coordinates the registered video controllers so that at most one of them is asked to play at
     * a time.
     */
    private final VideoPlayManager videoPlayManager;
    private final AudioFocusChecker audioFocusChecker;

    /**
     * Shared through the NativeAd's extras, so every presenter built for the same NativeAd object
     * reads and writes this same instance.
     */
    private final VideoStatus videoStatus;

    VideoAdContract.View view;
    /**
     * Non-null only between attach and detach; most methods return early while it is null.
     */
    SimpleExoPlayer exoPlayer;
    MediaSource mediaSource;

    private final NetworkStatus networkStatus;
    protected AdsLoader.AdViewProvider adViewProvider;

    /**
     * True while a click request is in flight, so overlapping requests for the same ad are
     * dropped.
     */
    private boolean clickRequesting;
    /**
     * Null means clicks are always allowed; otherwise it gates pause, resume, replay and
     * fullscreen.
     */
    private ClickChecker clickChecker;

    private RewardEventListener rewardEventListener;

    /**
     * Non-null only while the reward progress loop is running, so it also serves as the loop's
     * running flag.
     */
    private Handler handler;
    /**
     * A HashSet, so adding the same listener twice still delivers each event once, and the
     * delivery order is not defined.
     */
    private final HashSet<VideoEventListener> videoEventListeners = new HashSet<>();
    /**
     * Null until a click request succeeds or a VideoAd is found in the NativeAd's extras; playback
     * cannot be prepared without it.
     */
    VideoAd videoAd;
    private VideoAdTracker videoAdTracker;
    /**
     * Makes sure onVideoStarted is sent at most once for this presenter; later starts are reported
     * as resumes.
     */
    private boolean videoStartSent = false;
    /**
     * Blocks a second postback while one is in flight; both response paths clear it, so a failed
     * postback can be retried.
     */
    private boolean postbackRequested = false;

    /**
     * Whether the video's duration is longer than 500ms.
     */
    private boolean isLongVideo = false;

    /**
     * Whether the video should be autoplayed or not. This is used internally.
     */
    private boolean autoPlayRequired;

    /**
     * Reuses the VideoStatus and VideoAd already stored on the NativeAd, so a presenter created
     * again for the same ad continues its state. With a restored VideoAd, prepareAndPlay skips the
     * click request.
     */
    VideoAdPresenter(Context context, RequestQueue requestQueue,
                     BuzzAdSessionRepository sessionRepository,
                     NativeAd nativeAd,
                     CampaignInteractor campaignInteractor,
                     VideoPlayManager videoPlayManager,
                     ExoPlayerComponentBuilder exoPlayerComponentBuilder, NetworkStatus networkStatus,
                     CallingStateChecker callingStateChecker,
                     AudioFocusChecker audioFocusChecker) {
        this.requestQueue = requestQueue;
        this.sessionRepository = sessionRepository;
        this.campaignInteractor = campaignInteractor;
        this.nativeAd = nativeAd;
        this.videoPlayManager = videoPlayManager;
        this.exoPlayerComponentBuilder = exoPlayerComponentBuilder;
        this.networkStatus = networkStatus;
        this.callingStateChecker = callingStateChecker;
        this.audioFocusChecker = audioFocusChecker;
        this.packageName = context.getPackageName();

        if (nativeAd.hasExtra("EXTRA_KEY_VIDEO_STATUS")) {
            videoStatus = (VideoStatus) nativeAd.getExtra("EXTRA_KEY_VIDEO_STATUS");
        } else {
            videoStatus = new VideoStatus();
            nativeAd.setExtra("EXTRA_KEY_VIDEO_STATUS", videoStatus);
        }
        if (nativeAd.hasExtra("EXTRA_KEY_VIDEO_AD")) {
            setVideoAd((VideoAd)nativeAd.getExtra("EXTRA_KEY_VIDEO_AD"));
        }
    }

    /**
     * Returns null when no user preferences are set; shouldAutoPlay then falls back to the
     * creative's own autoplay setting.
     */
    private AutoplayType getAutoplayType() {
        UserPreferences userPreferences = BuzzAdBenefit.getUserPreferences();
        return (userPreferences == null) ? null : userPreferences.getAutoplayType();
    }

    /**
     * The media source is only created by attach, so before attach this is false even while
     * online.
     */
    boolean isNetworkReady() {
        if (mediaSource == null) return false;

        return networkStatus.isConnected();
    }

    /**
     * Returns the same sentinel that callers compare against to mean the duration is unknown, so
     * having no player reads as an unknown duration.
     */
    private long getDuration() {
        if (exoPlayer == null) return -9223372036854775807L;
        return exoPlayer.getDuration();
    }

    private final Player.EventListener playerListener = new Player.DefaultEventListener() {
        // Whether the error was caused by an OutOfMemoryError.
        private boolean isOutOfMemory(ExoPlaybackException error) {
            // Looks at the cause and the cause's cause, so an OutOfMemoryError wrapped twice or
            // more is not recognised.
            return error.getCause() instanceof OutOfMemoryError || (error.getCause() != null && error.getCause().getCause() instanceof OutOfMemoryError);
        }

        /**
         * Handles an error message about why playing the video stopped.
         *
         * @param error Error object contains the reason why the video playback has stopped.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Connectivity is checked first, so running out of memory while offline is reported as
            // a recoverable network error.
            if (!networkStatus.isConnected()) {
                notifyError(VideoErrorStatus.PLAY_ERROR_NETWORK_RECOVERABLE);
            } else if (isOutOfMemory(error)) {
                handlePlayerOom();
            } else {
                notifyError(VideoErrorStatus.PLAY_ERROR_NETWORK_UNRECOVERABLE);
            }

            view.hideLoading();

            pausePlayer();
        }

        /**
         * Handles changes to playback specific.
         *
         * @param playWhenReady Whether playback should proceed when the player is ready.
         * @param playbackState The current playback state.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only acts on real transitions, by comparing against the last values saved below. A
            // repeated callback with the same playWhenReady sends no duplicate pause or resume.
            if (playWhenReady != VideoAdPresenter.this.playWhenReady) {
                if (!playWhenReady) {
                    // Play time is recorded before focus is released; releasing also stops the
                    // reward loop.
                    trackPlayTime(); // pause time check

                    releaseAudioFocus();
                    notifyPause();
                } else {
                    // Stops the other controllers before this one starts, so two ads never play
                    // sound at once.
                    videoPlayManager.stopOthers(videoController);
                    onPlayerStarted();

                    // 1: idle state
                    if (playbackState == 1) prepareAndPlay();

                    // Sends a start only on the first play from position zero or earlier of an ad
                    // not yet participated in. For example, resuming after a pause at 5 s sends
                    // onResume.
                    if (!videoStartSent && exoPlayer.getCurrentPosition() <= 0 && !nativeAd.isParticipated()) {
                        videoStartSent = true;
                        notifyVideoStarted();
                    } else {
                        notifyResume();
                    }
                }
            }

            if (playbackState != VideoAdPresenter.this.playbackState) {
                // Checked on every state change, and once true it stays true. It gates
                // onVideoEnded here and the reward condition in isRewardConditionMet.
                if (exoPlayer.getDuration() > 500) {
                    isLongVideo = true;
                }

                // 4: ended state
                if (playbackState == 4 && isVideoEnded()) {
                    // The final play time is recorded before the stored position is reset.
                    trackPlayTime();

                    // Uses the same rule as setView: Error when videoStatus.i() is true, Ended
                    // otherwise.
                    updateVideoLayout(videoStatus.i() ? VideoPlayerView.VideoLayoutStatus.Error : VideoPlayerView.VideoLayoutStatus.Ended);
                    videoStatus.b(0L);

                    if (isLongVideo) {
                        notifyVideoEnded();
                    } else {
                        // A clip of 500 ms or less sends no ended event; instead every pending
                        // Handler callback is removed, which stops the reward loop from reposting.
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }

            // Saved only after the comparisons above, so the next callback is compared with this
            // one.
            VideoAdPresenter.this.playWhenReady = playWhenReady;
            VideoAdPresenter.this.playbackState = playbackState;

            // The view gets every callback, including ones that caused no transition here.
            view.onPlayerStateChanged(playWhenReady, playbackState);
        }

        // These overrides only delegate to the default listener and add no behavior.
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            super.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
            super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onSeekProcessed() {
            super.onSeekProcessed();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            super.onTracksChanged(trackGroups, trackSelections);
        }
    };

    /**
     * Runs when play is requested from the idle state. Without a player or media source it reports
     * an unknown error and pauses, because playWhenReady is already true.
     */
    private void prepareAndPlay() {
        if (mediaSource == null || exoPlayer == null) {
            notifyError(VideoErrorStatus.PLAY_ERROR_UNKNOWN);
            pausePlayer();
            return;
        }

        // The first play must fetch the VideoAd through a click request, and the player is
        // prepared only once that succeeds.
        if (videoAd == null) { // videoAd should be set before it starts playback
            view.showLoading();

            requestVideoClick(new VideoClickRequest.VideoClickRequestListener() {
                @Override
                public void onSuccess(VideoAd videoAd) {
                    view.hideLoading();
                    if (exoPlayer != null) {
                        // prepare with both reset flags false keeps the current (possibly
                        // restored) position and state.
                        exoPlayer.prepare(mediaSource, false, false);

                        long duration = getDuration();
                        // Reads the field that requestVideoClick set just before calling this
                        // listener, not the callback argument.
                        int rewardSeconds = VideoAdPresenter.this.videoAd.getMinimumTimeInSecond(getDuration());

                        // Hides the reward view when the duration is unknown or the reward needs 3
                        // s or less; a minimum of 3 hides it, 4 keeps it.
                        if (duration == -9223372036854775807L || rewardSeconds <= 3) {
                            view.hideRewardView();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    view.hideLoading();
                    // The error status comes from the server code and message (see
                    // handleClickError); pausing undoes the playWhenReady that triggered this
                    // attempt.
                    handleClickError(errorCode, message);
                    pausePlayer();
                }
            });

            // Beacons are queued as soon as the click request is issued, not on its success, so
            // they are sent even if the request fails or is dropped as a duplicate.
            addClickBeacons(nativeAd.getAd().getClickBeacons());
        } else {
            // With a VideoAd already known, the player is prepared again without resetting its
            // position.
            exoPlayer.prepare(mediaSource, false, false);
        }
    }

    /**
     * Adapter handed to VideoPlayManager. play reports whether this video agreed to start;
     * isPlaying reflects playWhenReady rather than actual rendering.
     */
    private final VideoPlayManager.VideoController videoController = new VideoPlayManager.VideoController() {
        @Override
        public boolean play() {
            return VideoAdPresenter.this.tryPlay();
        }

        @Override
        public void stop() {
            pausePlayer();
        }

        @Override
        public boolean isPlaying() {
            return exoPlayer != null && exoPlayer.getPlayWhenReady();
        }
    };

    /**
     * Having no player counts as muted.
     */
    private boolean isMuted() {
        if (exoPlayer == null) return true;

        return exoPlayer.getVolume() == 0;
    }

    /**
     * Each notify method loops over the listener set; a listener that adds or removes listeners
     * during delivery would modify the set while it is being iterated.
     */
    private void notifyLanding() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onLanding();
        }
    }

    private void notifyVideoEnded() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onVideoEnded();
        }
    }

    private void notifyPause() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onPause();
        }
    }

    private void notifyResume() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onResume();
        }
    }

    private void notifyReplay() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onReplay();
        }
    }

    private void notifyVideoStarted() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onVideoStarted();
        }
    }

    /**
     * The message text comes from the view, so a view must be set before any error is reported.
     */
    private void notifyError(VideoErrorStatus status) {
        dispatchError(status, view.getErrorMessageFromVideoErrorStatus(status));
    }

    private void dispatchError(VideoErrorStatus status, String message) {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onError(status, message);
        }
    }

    /**
     * Stopping the reward loop here means every pause also freezes the reward progress.
     */
    private void releaseAudioFocus() {
        audioFocusChecker.abandonAudioFocus();
        stopRewardProgress();
    }

    /**
     * All four conditions must hold: a player, media source and network, autoplay allowed, and a
     * session. It returns true once resumePlayer is called, even if the click checker stops it
     * from setting playWhenReady.
     */
    private boolean tryPlay() {
        if (exoPlayer != null && isNetworkReady() && shouldAutoPlay() && sessionRepository.hasSession()) {
            if (videoStatus.i()) {
                return false;
            }

            resumePlayer();

            return true;
        }

        return false;
    }

    @Override
    public boolean isAttached() {
        return exoPlayer != null;
    }

    /**
     * False while the duration is unknown; otherwise the video counts as ended once the position
     * reaches the duration.
     */
    boolean isVideoEnded() {
        return exoPlayer != null && exoPlayer.getDuration() != -9223372036854775807L && exoPlayer.getCurrentPosition() >= exoPlayer.getDuration();
    }

    /**
     * A new tracker is created for each VideoAd, so play time and postbacks always go to the
     * current ad.
     */
    void setVideoAd(VideoAd videoAd) {
        this.videoAd = videoAd;
        this.videoAdTracker = new VideoAdTracker(requestQueue, videoAd);
    }

    /**
     * Called once per attach with that attach's provider; subclasses build the media source here.
     */
    abstract MediaSource createMediaSource(AdsLoader.AdViewProvider adViewProvider);

    /**
     * An ended video's ads are loaded again before it plays again.
     */
    boolean shouldReloadAds() {
        return isVideoEnded();
    }

    /**
     * Every pause goes through the click checker, including pauses caused by calls, audio focus
     * loss, errors and landing.
     */
    private void pausePlayer() {
        if (exoPlayer == null) return;

        if (canClickVideo()) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    private void setVolume(float volume) {
        if (exoPlayer == null) return;

        exoPlayer.setVolume(volume);
        // The mute icon is shown only for an exact volume of 0; ducking to 0.5 still counts as
        // unmuted.
        view.updateSoundMuted(volume == 0.0);
    }

    private void handleClickError(int errorCode, String message) {
        // Server code 9020 maps to already participated; any other code maps to a server error
        // when a message is present, and to a recoverable network error when the message is null
        // or empty. The server message is passed on unchanged.
        dispatchError((errorCode == 9020) ? VideoErrorStatus.SERVER_ERROR_ALREADY_PARTICIPATED : (!TextUtils.isEmpty(message)) ? VideoErrorStatus.SERVER_ERROR : VideoErrorStatus.PLAY_ERROR_NETWORK_RECOVERABLE, message);
    }

    /**
     * Audio focus is requested only when sound is on: gaining focus sets full volume, ducking sets
     * half volume, losing it pauses. The reward loop starts in either case.
     */
    private void onPlayerStarted() {
        if (exoPlayer == null) return;

        if (!isMuted()) { // if volume doesn't mute
            audioFocusChecker.requestAudioFocus(new AudioFocusChecker.AudioFocusListener() {
                @Override
                public void onGain() {
                    setVolume(1.f);
                }

                @Override
                public void onLose() {
                    pausePlayer();
                }

                @Override
                public void onDuck() {
                    setVolume(0.5f);
                }
            });
        }

        startRewardProgress();
    }

    private void requestVideoClick(VideoClickRequest.VideoClickRequestListener listener) {
        // A call made while a request is in flight returns without calling its listener, so only
        // the first caller's callbacks run.
        if (clickRequesting) return;

        final Ad ad = nativeAd.getAd();

        final String clickUrl = ad.getCreative().getClickUrl();
        // An empty click URL reports an unknown error and leaves clickRequesting false.
        if (TextUtils.isEmpty(clickUrl)) {
            notifyError(VideoErrorStatus.PLAY_ERROR_UNKNOWN);
            return;
        }

        final UserProfile userProfile = sessionRepository.getUserProfile();
        // Without a user profile the URL is built with a null device token and device id 0.
        final String unitDeviceToken = userProfile == null ? null : userProfile.getUserId();
        int userDeviceId = userProfile == null ? 0 : userProfile.getUserDeviceId();

        String requestUrl = new ClickUrlBuilder(clickUrl).ad(ad).packageName(packageName).unitDeviceToken(unitDeviceToken).deviceId(userDeviceId).build();

        clickRequesting = true;

        VideoClickRequest request = new VideoClickRequest(requestUrl, ad.getCreative(), new VideoClickRequest.VideoClickRequestListener() {
            @Override
            public void onSuccess(VideoAd videoAd) {
                // The flag is cleared before the listener runs, so a callback may start a new
                // request.
                clickRequesting = false;
                setVideoAd(videoAd);
                // Storing the VideoAd in the extras lets presenters created later for this
                // NativeAd restore it in the constructor.
                nativeAd.setExtra("EXTRA_KEY_VIDEO_AD", VideoAdPresenter.this.videoAd);

                listener.onSuccess(videoAd);
                // The go-to button is shown only when the subclass returns a landing URL once the
                // VideoAd is known.
                view.updateGoToButtonVisibility(getLandingUrl() != null);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                clickRequesting = false;
                listener.onFailure(errorCode, message);
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void attach(AdsLoader.AdViewProvider adViewProvider) {
        // Each attach builds a new player; detach releases it, so attach and detach must
        // alternate.
        exoPlayer = exoPlayerComponentBuilder.buildExoPlayer();

        this.adViewProvider = adViewProvider;
        this.mediaSource = createMediaSource(adViewProvider);

        // 2: scale to fit with cropping
        exoPlayer.setVideoScalingMode(2);
        exoPlayer.addListener(playerListener);

        view.setUpWithPlayer(exoPlayer);
        setVolume(videoStatus.j() ? 0 : 1);
        videoPlayManager.registerController(videoController);
        // The player seeks to this value only when it is positive; it also decides below whether
        // the reward view is hidden.
        long currentMs = videoStatus.f();

        // Offline, or without a media source, the player is neither positioned nor started here.
        if (isNetworkReady()) {
            if (currentMs > 0) {
                exoPlayer.seekTo(currentMs);
            }
            // When another video is already playing, tryPlay is not called at all, thanks to
            // short-circuit evaluation.
            if (videoPlayManager.isPlayingAny() || !tryPlay()) {
                view.showController(); // setPlayWhenReady이 호출된 경우 실행되면 안되는 분기.
            }
        }

        // An ad already participated in shows its participated state; a fresh ad starting from the
        // beginning hides the reward view until progress exists.
        if (nativeAd.isParticipated()) {
            view.updateRewardViewParticipated();
        } else {
            if (currentMs <= 0) {
                view.hideRewardView();
            }
        }

        // From here on, incoming calls pause the video and a return to idle tries to resume it.
        startCallingStateCheck();
    }

    /**
     * Pauses and releases focus while the listener is still attached, saves the position (0 if the
     * video ended, so the next attach starts over), and only then releases the player.
     * Unregistering before playAny keeps this controller out of the candidates for playAny.
     */
    @Override
    public void detach() {
        if (exoPlayer != null) {
            pausePlayer();
            releaseAudioFocus();
            callingStateChecker.stop();

            videoStatus.b(isVideoEnded() ? 0 : exoPlayer.getCurrentPosition());

            exoPlayer.removeListener(playerListener);
            exoPlayer.release();

            view.setUpWithPlayer(null);
            exoPlayer = null;

            videoPlayManager.unregisterController(videoController);

            videoPlayManager.playAny();
        }

        // Cleared even when no player was attached.
        adViewProvider = null;
    }

    @Override
    public void addVideoEventListener(VideoEventListener l) {
        videoEventListeners.add(l);
    }

    @Override
    public void removeVideoEventListener(VideoEventListener l) {
        videoEventListeners.remove(l);
    }

    private void startCallingStateCheck() {
        // The callbacks go through pausePlayer and tryPlay, so the click checker and autoplay
        // rules still apply.
        callingStateChecker.start(new CallingStateChecker.OnCallingStateChangedListener() {
            @Override
            public void onStateCalling() {
                pausePlayer();
            }

            @Override
            public void onStateIdle() {
                tryPlay();
            }
        });
    }

    @Override
    public void landing() {
        // A null or empty URL makes this do nothing: the video is not paused and no landing event
        // is sent.
        final String landingUrl = getLandingUrl();
        if (!TextUtils.isEmpty(landingUrl)) {
            view.showLandingPage(landingUrl, nativeAd);
            pausePlayer();
            notifyLanding();
        }
    }

    boolean shouldAutoPlay() {
        // Checked in this order: videoStatus.h() or disabled autoplay refuses, then a pending
        // one-shot request allows, then participation refuses, then the autoplay type decides.
        if (!videoStatus.h() && autoPlayEnabled) {
            if (autoPlayRequired) {
                // The required flag is used up by the first check, and it allows autoplay even for
                // an ad already participated in.
                autoPlayRequired = false;
                return true;
            }

            if (nativeAd.isParticipated()) return false;

            AutoplayType autoplayType = getAutoplayType();
            if (autoplayType == null) {
                Creative creative = nativeAd.getAd().getCreative();
                if (creative instanceof CreativeVideo) {
                    CreativeVideo creativeVideo = (CreativeVideo) creative;
                    // valueOf needs the creative's autoplay string to match an AutoplayType
                    // constant name exactly, or it throws.
                    autoplayType = AutoplayType.valueOf(creativeVideo.getAutoplay());
                } else {
                    // Creatives that are not videos default to playing only on Wi-Fi.
                    autoplayType = AutoplayType.ON_WIFI;
                }
            }

            switch (autoplayType) {
                case ENABLED:
                    return true;
                case DISABLED:
                    return false;
                case ON_WIFI:
                default:
                    // ON_WIFI and any other type play only on Wi-Fi, so an unknown type fails
                    // closed when off Wi-Fi.
                    return networkStatus.isWifiConnected();
            }
        }

        return false;
    }

    @Override
    public void setClickChecker(ClickChecker clickChecker) {
        this.clickChecker = clickChecker;
    }

    @Override
    public boolean canClickVideo() {
        // With no checker set, every click is allowed.
        return clickChecker == null || clickChecker.canClick();
    }

    @Override
    public void onGoToButtonClicked() {
        // requestReward ignores this call while a postback is already in flight.
        if (videoStatus.i()) {
            requestReward();
        } else {
            landing();
        }
    }

    @Override
    public void onPauseClicked() {
        pausePlayer();
        videoStatus.g(true);
    }

    @Override
    public void onPlayClicked() {

        // Playing counts as a campaign click; the player resumes only if the interactor calls
        // onContinue.
        campaignInteractor.click(nativeAd, new ContinueListener() {
            @Override
            public void onContinue() {
                resumePlayer();
            }
        });
    }

    /**
     * Last playWhenReady value reported to the player listener.
     */
    private boolean playWhenReady = false;

    /**
     * Last playback state reported to the player listener (1: idle).
     */
    private int playbackState = 1;

    /**
     * videoStatus.g(false) is called only when the checker allows the resume; onPauseClicked calls
     * g(true).
     */
    private void resumePlayer() {
        if (exoPlayer == null) return;

        if (canClickVideo()) {
            exoPlayer.setPlayWhenReady(true);
            videoStatus.g(false);
        }
    }

    @Override
    public void replayPlayer() {
        // Seeks to 0 and plays. startRewardProgress does nothing if the loop's handler still
        // exists.
        if (exoPlayer == null) return;

        if (canClickVideo()) {
            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(true);
            updateVideoLayout(VideoPlayerView.VideoLayoutStatus.Controller);

            videoStatus.g(false);

            startRewardProgress();

            notifyReplay();
        }
    }

    /**
     * Queues one request for each beacon URL, duplicates included.
     */
    void addClickBeacons(Collection<String> clickBeacons) {
        for (String clickBeacon : clickBeacons) {
            requestQueue.add(new ClickBeaconRequest(clickBeacon));
        }
    }

    /**
     * Controls automatic video playback.
     *
     * @param autoPlayEnabled If true (and other conditions are met), the video is played automatically.
     */
    @Override
    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        // Enabling tries to play at once, but disabling does not pause a video that is already
        // playing.
        this.autoPlayEnabled = autoPlayEnabled;
        tryPlay();
    }

    /**
     * Whether automatic playback is enabled.
     */
    private boolean autoPlayEnabled = true;

    @Override
    public void setAutoPlayRequired(boolean autoPlayRequired) {
        // Used up by the next shouldAutoPlay call that gets past its first check.
        this.autoPlayRequired = autoPlayRequired;
    }

    @Override
    public void setRewardRequestListener(RewardEventListener l) {
        this.rewardEventListener = l;
    }

    /**
     * Reposts itself every 100 ms until stopRewardProgress clears the handler. Once the minimum
     * play time is reached it either reports already participated or requests the reward.
     */
    private final Runnable rewardProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (nativeAd.isParticipated()) {
                if (rewardEventListener != null && isRewardConditionMet(getDuration())) {
                    rewardEventListener.onFailure(RewardResult.ALREADY_PARTICIPATED);
                    // Clearing the handler here makes the repost check below end the loop.
                    stopRewardProgress();
                }

                if (handler != null) {
                    handler.postDelayed(rewardProgressRunnable, 100L);
                }

                return;
            }
            // Only ads not yet participated in update progress; requestReward itself stops the
            // loop.
            updateRewardProgress();

            if (isRewardConditionMet(getDuration())) {
                trackPlayTime();
                requestReward();
            }

            if (handler != null) {
                handler.postDelayed(rewardProgressRunnable, 100L);
            }
        }
    };

    private void startRewardProgress() {
        if (handler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one. While the loop runs, further calls do nothing.
            handler = new Handler();
            handler.post(rewardProgressRunnable);
        }
    }

    private void stopRewardProgress() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Without participation, the reward is requested with no play-time check, and the OOM is
     * recorded against the current version.
     */
    private void handlePlayerOom() {
        if (nativeAd.isParticipated()) {
            if (rewardEventListener != null) {
                rewardEventListener.onFailure(RewardResult.ALREADY_PARTICIPATED);
            }

            stopRewardProgress();
        } else {
            requestReward();

            BuzzAdBenefit.getInstance().getCore().getVersionContext().markThisVersionOomOccurred();
        }
    }

    private long getCurrentPositionSeconds() {
        if (exoPlayer == null) {
            return 0;
        }
        // Rounds up: 1000 ms gives 1, 1001 ms gives 2, and 0 ms gives 0.
        return (long) Math.ceil(exoPlayer.getCurrentPosition() / 1000.f);
    }

    // rewardable check callback
    @Override
    public void updateRewardProgress() {
        final long duration = getDuration();
        // Does nothing until a VideoAd, a player and a known duration all exist.
        if (videoAd == null || exoPlayer == null || duration == -9223372036854775807L) return;

        int rewardSeconds = videoAd.getMinimumTimeInSecond(duration);
        long remainingRewardLeft = 0;

        long currentSeconds = getCurrentPositionSeconds();

        // Remaining seconds stay 0 once participated or once past the minimum.
        if (rewardSeconds - currentSeconds >= 0 && !nativeAd.isParticipated()) {
            remainingRewardLeft = rewardSeconds - currentSeconds;
        }

        // The bar fills at one second before the minimum. For a 5 s minimum at 2.3 s, ceil gives 3
        // and 3/4 gives 0.75; a 1 s minimum gives a divisor of 0 and 0 percent.
        float percentDivisor = rewardSeconds - 1;
        float percentage = 0;
        if (percentDivisor == 0) {
            // avoid dividing by zero
            percentage = 0.f;
        } else {
            percentage = (float) currentSeconds / percentDivisor;
        }
        // Clamped, so at 5 s of a 5 s minimum, 5/4 shows as 1.
        if (percentage > 1) {
            percentage = 1;
        }

        // This is the full duration from getDuration, with 0 used when it is unknown.
        long videoRemainingTime = getDuration();
        if (videoRemainingTime == -9223372036854775807L) {
            videoRemainingTime = 0;
        }

        // The last argument turns the minimum into milliseconds, so 5 s becomes 5000.
        view.updateRewardProgress(percentage, remainingRewardLeft, videoRemainingTime, exoPlayer.getCurrentPosition(), rewardSeconds * 1000);
    }

    private boolean isRewardConditionMet(long duration) {
        // Short clips, an unknown duration or a missing VideoAd never meet the condition.
        if (videoAd == null || !isLongVideo || duration == -9223372036854775807L) {
            return false;
        }

        int minimumSecond = videoAd.getMinimumTimeInSecond(duration);
        if (minimumSecond <= 0) {
            return false;
        }

        // Rounding up means a 15 s minimum is met at 14.2 s.
        return getCurrentPositionSeconds() >= minimumSecond;
    }

    void trackPlayTime() {
        if (videoAdTracker == null) return;

        final long timeOfPlayCurrent = getCurrentPositionSeconds();

        // Nothing is sent before the first played fraction of a second.
        if (timeOfPlayCurrent <= 0) return;

        videoAdTracker.trackPlayTime(timeOfPlayCurrent);
    }

    private void startLandingActivity() {
        if (videoAd == null) return;

        boolean onOverlay = videoAd.isShowLandingPageOnOverlay();

        final Creative creative = nativeAd.getAd().getCreative();
        // Only video creatives open the landing activity; for other creatives this does nothing.
        if (creative instanceof CreativeVideo) {
            final VideoLandingActivity.OverlayDisplayType overlayDisplayType =
                    getOverlayDisplayType(((CreativeVideo) creative).getTemplateType(), onOverlay);
            view.startVideoLandingActivity(overlayDisplayType, getLandingUrl());
        }
    }

    private void requestReward() {
        // The flag is cleared in both response callbacks, so a failed postback can be retried
        // later.
        if (postbackRequested) {
            return;
        }

        postbackRequested = true;

        if (rewardEventListener != null) {
            rewardEventListener.onRequested();
        }

        videoAdTracker.requestPostback(new VideoAdTracker.PostbackResponseListener() {
            @Override
            public void onSuccess() {
                view.updateRewardViewParticipated();

                if (rewardEventListener != null) {
                    rewardEventListener.onSuccess();
                }

                // Passes the VideoAd to every pooled NativeAd with the same ad id, so their
                // presenters restore it.
                NativeAdPool.getInstance().iterateAds(nativeAd.getAd().getId(), new NativeAdPool.Action() {
                    @Override
                    public void onItem(NativeAd nativeAd) {
                        nativeAd.setExtra("EXTRA_KEY_VIDEO_AD", videoAd);
                    }
                });

                // videoStatus.c receives null on success and NETWORK_ERROR on failure.
                videoStatus.c(null);

                // An Error layout turns into Ended on success, and below an Ended layout turns
                // into Error on failure.
                if (VideoPlayerView.VideoLayoutStatus.Error.equals(videoStatus.a())) {
                    updateVideoLayout(VideoPlayerView.VideoLayoutStatus.Ended);
                }

                postbackRequested = false;
            }

            @Override
            public void onFailure(final Exception e) {
                videoStatus.c(VideoErrorStatus.NETWORK_ERROR);
                notifyError(VideoErrorStatus.NETWORK_ERROR);

                if (rewardEventListener != null) {
                    rewardEventListener.onFailure(RewardResult.getNativeAdRewardResultFromException(e));
                }

                if (VideoPlayerView.VideoLayoutStatus.Ended.equals(videoStatus.a())) {
                    updateVideoLayout(VideoPlayerView.VideoLayoutStatus.Error);
                }

                postbackRequested = false;
            }
        });

        // The loop stops as soon as the postback is issued, without waiting for its result.
        stopRewardProgress();
    }

    @Override
    public void showFullscreen() {
        // Without click permission nothing happens, not even a pause.
        if (!canClickVideo()) {
            return;
        }

        pausePlayer();

        videoStatus.g(false);

        if (videoAd != null) {
            startLandingActivity();
        } else {
            view.showLoading();

            requestVideoClick(new VideoClickRequest.VideoClickRequestListener() {
                @Override
                public void onSuccess(VideoAd videoAd) {
                    view.hideLoading();

                    // The response may arrive after detach, in which case the landing activity is
                    // not opened.
                    if (isAttached()) {
                        startLandingActivity();
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    view.hideLoading();

                    handleClickError(errorCode, message);
                }
            });
        }
    }

    @Override
    public void toggleSound() {
        // With no player isMuted is true, so this branch runs: setVolume does nothing, but
        // videoStatus.e(false) is still called.
        if (isMuted()) {
            setVolume(1.f);
            videoStatus.e(false);
        } else {
            setVolume(0.0f);
            videoStatus.e(true);
        }
    }

    @Override
    public void updateMuteStatus() {
        view.updateSoundMuted(isMuted());
    }

    private VideoLandingActivity.OverlayDisplayType getOverlayDisplayType(CreativeVideo.TemplateType templateType, boolean onOverlay) {
        // A vertical template is always shown portrait fullscreen, whatever the overlay flag says.
        if (templateType == CreativeVideo.TemplateType.VERTICAL) {
            return VideoLandingActivity.OverlayDisplayType.PORTRAIT_FULLSCREEN;
        } else if (onOverlay) {
            return VideoLandingActivity.OverlayDisplayType.PORTRAIT_WITH_LANDINGPAGE;
        } else {
            return VideoLandingActivity.OverlayDisplayType.LANDSCAPE_FULLSCREEN;
        }
    }

    private void updateVideoLayout(VideoPlayerView.VideoLayoutStatus videoLayoutStatus) {
        view.updateVideoLayout(videoLayoutStatus);
        // The status is also handed to videoStatus.d; requestReward later compares it with
        // videoStatus.a().
        videoStatus.d(videoLayoutStatus);
    }

    @Override
    public void setView(VideoAdContract.View view) {
        // Links view and presenter both ways and picks the layout from the current player
        // position.
        this.view = view;

        view.setPresenter(this);

        updateVideoLayout(!isVideoEnded() ? VideoPlayerView.VideoLayoutStatus.Controller :
                (videoStatus.i() ? VideoPlayerView.VideoLayoutStatus.Error : VideoPlayerView.VideoLayoutStatus.Ended));

        // When the view is replaced while attached, the existing player is bound to the new view.
        if (exoPlayer != null) {
            view.setUpWithPlayer(exoPlayer);
        }
    }

    /**
     * Returning null hides the go-to button, and landing then does nothing.
     */
    abstract String getLandingUrl();
}
