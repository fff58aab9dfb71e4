// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: picks the tracks to play; the stand-in plays one.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector {
    public DefaultTrackSelector(Context context) {
    }
}
