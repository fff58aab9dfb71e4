// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: the playback speed and pitch.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
