// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: hears the video frames.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onRenderedFirstFrame() {
    }

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }
}
