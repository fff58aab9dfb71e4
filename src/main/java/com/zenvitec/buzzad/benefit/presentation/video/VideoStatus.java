package com.zenvitec.buzzad.benefit.presentation.video;

import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.VideoPlayerView;

/**
 * A video ad's playback state, kept on its NativeAd so that it outlives one presenter: layout,
 * position, error, muting and whether the user paused. The presenter calls it by these short
 * names.
 */
final class VideoStatus {
    private VideoPlayerView.VideoLayoutStatus layoutStatus;
    private long positionMs;
    private VideoErrorStatus errorStatus;
    private boolean muted;
    private boolean pausedByUser;

    /** The layout status. */
    VideoPlayerView.VideoLayoutStatus a() {
        return layoutStatus;
    }

    /** Sets the saved position in milliseconds. */
    void b(long positionMs) {
        this.positionMs = positionMs;
    }

    /** Sets the error, or clears it with null. */
    void c(VideoErrorStatus errorStatus) {
        this.errorStatus = errorStatus;
    }

    /** Sets the layout status. */
    void d(VideoPlayerView.VideoLayoutStatus layoutStatus) {
        this.layoutStatus = layoutStatus;
    }

    /** Sets whether the sound is off. */
    void e(boolean muted) {
        this.muted = muted;
    }

    /** The saved position in milliseconds. */
    long f() {
        return positionMs;
    }

    /** Sets whether the user paused. */
    void g(boolean pausedByUser) {
        this.pausedByUser = pausedByUser;
    }

    /** Whether the user paused. */
    boolean h() {
        return pausedByUser;
    }

    /** Whether there is an error. */
    boolean i() {
        return errorStatus != null;
    }

    /** Whether the sound is off. */
    boolean j() {
        return muted;
    }
}
