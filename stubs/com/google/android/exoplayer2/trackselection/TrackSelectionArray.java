// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: the tracks a player plays.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
