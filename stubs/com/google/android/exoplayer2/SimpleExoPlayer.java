// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: a player
// that decodes nothing. A prepared source buffers, gets ready and shows its first frame on the
// main looper; while it plays, its position follows the clock to the end of the source, which
// lasts DURATION_MS, and then it ends. Its listeners hear each change of state.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player, Player.VideoComponent {
    /** How long every source plays. */
    public static final long DURATION_MS = 30_000;
    private static ExoPlaybackException nextError;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long positionClockMs;
    private float volume = 1f;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (isAdvancing() && getCurrentPosition() >= DURATION_MS) {
                positionMs = DURATION_MS;
                setState(STATE_ENDED);
            } else if (isAdvancing()) {
                handler.postDelayed(this, 100);
            }
        }
    };

    /** The next prepare fails with this error instead of getting ready. */
    public static void failNextPrepare(ExoPlaybackException error) {
        nextError = error;
    }

    private boolean isAdvancing() {
        return playWhenReady && playbackState == STATE_READY;
    }

    private void setState(int state) {
        positionMs = getCurrentPosition();
        positionClockMs = SystemClock.uptimeMillis();
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        handler.removeCallbacks(tick);
        if (isAdvancing()) {
            handler.postDelayed(tick, 100);
        }
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            positionMs = 0;
        }
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playbackState != STATE_BUFFERING) {
                    return;
                }
                ExoPlaybackException error = nextError;
                nextError = null;
                if (error != null) {
                    setState(STATE_IDLE);
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                    return;
                }
                setState(STATE_READY);
                for (VideoListener listener : videoListeners) {
                    // Every source reports a 1280x720 video with no rotation and square pixels,
                    // since nothing is decoded, unlike the real player, which reports the decoded
                    // size.
                    listener.onVideoSizeChanged(1280, 720, 0, 1f);
                    listener.onRenderedFirstFrame();
                }
            }
        });
    }

    public long getDuration() {
        return mediaSource == null || playbackState == STATE_IDLE ? C.TIME_UNSET : DURATION_MS;
    }

    public long getCurrentPosition() {
        if (!isAdvancing()) {
            return positionMs;
        }
        return Math.min(DURATION_MS, positionMs + SystemClock.uptimeMillis() - positionClockMs);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            setState(playbackState);
        }
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.min(positionMs, DURATION_MS);
        positionClockMs = SystemClock.uptimeMillis();
        if (playbackState == STATE_ENDED && this.positionMs < DURATION_MS) {
            setState(STATE_READY);
        }
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Only stored for getVolume here, while the real player applies it to its audio output.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * The mode is ignored in this stub, while the real player passes it to its video renderers.
     */
    public void setVideoScalingMode(int videoScalingMode) {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        mediaSource = null;
        playbackState = STATE_IDLE;
        listeners.clear();
        videoListeners.clear();
    }

    @Override
    public VideoComponent getVideoComponent() {
        return this;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    @Override
    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public static final class Builder {
        /**
         * This builder ignores every argument, so the track selector, load control and bandwidth
         * meter shape nothing, unlike the real builder.
         */
        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            return this;
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            return this;
        }

        public Builder setBandwidthMeter(BandwidthMeter bandwidthMeter) {
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }
}
