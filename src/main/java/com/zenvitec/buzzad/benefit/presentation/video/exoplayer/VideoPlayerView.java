/*
 * Wraps an ExoPlayer PlayerView in a LinearLayout and adds a video-ad skin: a thumbnail, a loading
 * spinner, reward progress with time-left text, and an end or error panel with go-to and replay
 * actions. The owner attaches a Player through setPlayer, which moves the internal listeners to
 * it. Those listeners hide the thumbnail on the first frame, fit the content frame to the video's
 * aspect ratio and keep the screen on during playback. Everything else is driven from outside:
 * setters toggle visibility, forward click listeners and switch between the controller and end
 * layouts through updateVideoLayout.
 */
package com.zenvitec.buzzad.benefit.presentation.video.exoplayer;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.nativead.R;
import com.zenvitec.buzzad.benefit.presentation.video.VideoUIConfig;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;

public class VideoPlayerView extends LinearLayout {
    /**
     * Chooses which panel updateVideoLayout shows: the play controls, the end panel, or the end
     * panel in its error form.
     */
    public enum VideoLayoutStatus {
        Controller,
        Ended,
        Error
    }

    private final PlayerView playerView;
    private final ImageView thumbnailView;
    private final ProgressBar loadingProgressbar;
    private final View playControlLayout;
    private final ProgressBar rewardProgressbar;
    private final View playButton;
    private final View pauseButton;
    private final TextView timeLeftForRewardText;
    private final View incentiveCheck;
    private final View playEndLayout;
    private final View gotoLayout;
    private final ImageView gotoButton;
    private final TextView gotoTextView;
    private final View replayLayout;
    private final View replayButton;
    /**
     * Set by setVideoUIConfig when a custom play or pause icon is given, and never cleared. While
     * it is true, the incentive check and time-left text stay hidden whatever their setters are
     * passed.
     */
    private boolean hasCustomPlayPauseIcon = false;
    /**
     * Icon the go-to button shows in the Ended layout. It is kept separately because the Error
     * layout overwrites the button's image.
     */
    private int gotoButtonIcon = R.drawable.bz_ic_btn_more;

    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onRenderedFirstFrame() {
            // The thumbnail stays as a placeholder until real video has been drawn.
            thumbnailView.setVisibility(GONE);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Content frame taken from the inflated PlayerView layout; the resize is skipped if
            // the layout has no such frame.
            AspectRatioFrameLayout aspectRatioFrameLayout = findViewById(R.id.exo_content_frame);
            if (aspectRatioFrameLayout != null) {
                // The width is scaled by the pixel aspect ratio: 1920x1080 with a ratio of 1.0
                // gives about 1.78. A height of 0 falls back to 1 to avoid dividing by zero.
                float videoAspectRatio = (height == 0) ? 1 : (width * pixelWidthHeightRatio) / height;
                aspectRatioFrameLayout.setAspectRatio(videoAspectRatio);
            }
        }
    };

    private final Player.EventListener playerListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The screen stays on only while playback is requested and not finished, so paused or
            // ended videos let it sleep.
            VideoPlayerView.this.setKeepScreenOn(playWhenReady && playbackState != Player.STATE_ENDED);
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        // Inflated without a parent, so the root's XML layout params are not applied, then added
        // as this layout's child. The findViewById calls below search inside it, including the
        // controller views.
        playerView = (PlayerView) LayoutInflater.from(context).inflate(R.layout.bz_exo_player_view, null);
        this.addView(playerView);

        thumbnailView = findViewById(R.id.buzz_exo_player_thumbnail);
        loadingProgressbar = findViewById(R.id.buzz_exo_player_loading_progressbar);

        playControlLayout = findViewById(R.id.buzz_exo_controller_playcontrol_button_layout);
        rewardProgressbar = findViewById(R.id.buzz_exo_controller_reward_progressbar);
        // Progress is kept in thousandths; setRewardProgress scales a 0 to 1 fraction into this
        // range.
        rewardProgressbar.setMax(1000);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        timeLeftForRewardText = findViewById(R.id.buzz_exo_controller_time_left_for_reward_text);
        incentiveCheck = findViewById(R.id.buzz_exo_controller_incentive_check);

        playEndLayout = findViewById(R.id.buzz_exo_controller_play_end_layout);
        gotoLayout = findViewById(R.id.buzz_exo_controller_goto_layout);
        gotoButton = findViewById(R.id.buzz_exo_controller_goto_button);
        gotoTextView = findViewById(R.id.buzz_exo_controller_goto_text_view);
        replayLayout = findViewById(R.id.buzz_exo_controller_replay_layout);
        replayButton = findViewById(R.id.buzz_exo_controller_replay_button);
    }

    /**
     * An ImageView gets the icon as its image with its background cleared, so only the icon shows;
     * any other view gets the icon as its background. setBackground needs API 16, so older
     * versions use setBackgroundDrawable.
     */
    private void setIconResource(View view, int iconRes) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(iconRes);
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(null);
            } else {
                view.setBackgroundDrawable(null);
            }
        } else {
            view.setBackgroundResource(iconRes);
        }
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    public void setControllerVisible(boolean visible) {
        if (visible) {
            playerView.showController();
        } else {
            playerView.hideController();
        }
    }

    public void setGotoLayoutVisible(boolean visible) {
        gotoLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setIncentiveCheckVisible(boolean visible) {
        // A custom play or pause icon overrides a true value here.
        incentiveCheck.setVisibility((visible && !hasCustomPlayPauseIcon) ? VISIBLE : GONE);
    }

    public void setLoadingProgressbarVisible(boolean visible) {
        loadingProgressbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnGotoButtonClickListener(OnClickListener onClickListener) {
        // The listener goes on the whole go-to layout, not only on gotoButton.
        gotoLayout.setOnClickListener(onClickListener);
    }

    public void setOnPauseButtonClickListener(OnClickListener onClickListener) {
        pauseButton.setOnClickListener(onClickListener);
    }

    public void setOnPlayButtonClickListener(OnClickListener onClickListener) {
        playButton.setOnClickListener(onClickListener);
    }

    public void setOnReplayButtonClickListener(OnClickListener onClickListener) {
        // Attached to the replay layout rather than to replayButton.
        replayLayout.setOnClickListener(onClickListener);
    }

    public void setOverlayFrameLayoutVisible(boolean visible) {
        FrameLayout overlayFrameLayout = playerView.getOverlayFrameLayout();
        // Does nothing when the PlayerView has no overlay frame.
        if (overlayFrameLayout != null) {
            overlayFrameLayout.setVisibility(visible ? VISIBLE : GONE);
        }
    }
    public void setOverlayView(View view) {
        FrameLayout overlayFrameLayout = playerView.getOverlayFrameLayout();
        if (overlayFrameLayout != null) {
            // Each call adds another child, and earlier overlay views stay in place.
            overlayFrameLayout.addView(view);
        }
    }

    public void setPlayer(Player player) {
        // Passing the current player again, including null twice, does nothing, so the listeners
        // are never registered twice.
        if (playerView.getPlayer() == player) {
            return;
        }
        Player oldPlayer = playerView.getPlayer();
        // Listeners are removed from the old player first, so it stops updating this view after
        // the swap.
        if (oldPlayer != null) {
            Player.VideoComponent oldVideoComponent = oldPlayer.getVideoComponent();
            if (oldVideoComponent != null) {
                oldVideoComponent.removeVideoListener(videoListener);
            }
            oldPlayer.removeListener(playerListener);
        }
        playerView.setPlayer(player);
        if (player != null) {
            // Read back from playerView, which now holds the given player. A player without a
            // video component gets only the state listener.
            Player.VideoComponent newVideoComponent = playerView.getPlayer().getVideoComponent();
            if (newVideoComponent != null) {
                newVideoComponent.addVideoListener(videoListener);
            }
            playerView.getPlayer().addListener(playerListener);
        }
    }

    public void setRewardProgress(float progerss) {
        // Expects the fraction of the reward reached, from 0 to 1; for example, 0.25 becomes 250
        // of 1000.
        rewardProgressbar.setProgress((int) (progerss * 1000));
    }

    public void setThumbnailVisible(boolean visible) {
        thumbnailView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTimeLeftForRewardText(String timeLeft) {
        // Sets the text only when it has changed, which avoids a text update and relayout on
        // repeated calls with the same value. timeLeft must not be null.
        if (!timeLeft.equals(timeLeftForRewardText.getText().toString())) {
            timeLeftForRewardText.setText(timeLeft);
        }
    }

    public void setTimeLeftForRewardTextVisible(boolean visible) {
        timeLeftForRewardText.setVisibility((visible && !hasCustomPlayPauseIcon) ? VISIBLE : GONE);
    }

    public void setUseController(boolean useController) {
        playerView.setUseController(useController);
    }

    public void setVideoUIConfig(VideoUIConfig videoUIConfig) {
        // -1 marks an icon as unset in VideoUIConfig. Either custom play or pause icon hides the
        // reward progress bar. Views that the incentive and time-left setters already showed stay
        // visible until those setters run again.
        if (videoUIConfig.getPlayButtonIcon() != -1) {
            setIconResource(playButton, videoUIConfig.getPlayButtonIcon());
            rewardProgressbar.setVisibility(GONE);
            hasCustomPlayPauseIcon = true;
        }
        if (videoUIConfig.getPauseButtonIcon() != -1) {
            setIconResource(pauseButton, videoUIConfig.getPauseButtonIcon());
            rewardProgressbar.setVisibility(GONE);
            hasCustomPlayPauseIcon = true;
        }
        if (videoUIConfig.getGoToButtonIcon() != -1) {
            // Only remembered here; the icon reaches the button when updateVideoLayout(Ended)
            // runs.
            gotoButtonIcon = videoUIConfig.getGoToButtonIcon();
        }
        setIconResource(gotoButton, videoUIConfig.getGoToButtonIcon());
        setIconResource(replayButton, videoUIConfig.getReplayButtonIcon());
    }

    public void updateVideoLayout(VideoLayoutStatus layoutStatus) {
        switch (layoutStatus) {
            case Controller:
                // Controller mode hides the end panel and shows the play controls.
                playEndLayout.setVisibility(GONE);
                playControlLayout.setVisibility(VISIBLE);
                break;
            case Ended:
                // Ended mode restores the configured go-to icon, which an earlier Error layout
                // would have replaced with the alert icon.
                gotoButton.setImageResource(gotoButtonIcon);
                gotoTextView.setText(R.string.bz_video_landing_button_text);
                playEndLayout.setVisibility(VISIBLE);
                playControlLayout.setVisibility(GONE);
                break;
            case Error:
                // Error mode reuses the end panel with an alert icon and error text.
                gotoButton.setImageResource(R.drawable.bz_ic_btn_alert);
                gotoTextView.setText(R.string.bz_video_postback_error_button_text);
                playEndLayout.setVisibility(VISIBLE);
                playControlLayout.setVisibility(GONE);
                break;
        }
    }
}
