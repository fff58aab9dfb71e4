// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: reads media.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
