// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: the tracks of a media.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
