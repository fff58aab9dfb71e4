// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: loads the ads that an AdsMediaSource plays around its content.
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.Player;

public interface AdsLoader {
    void setPlayer(Player player);

    void release();

    /** The view the ads are shown in. */
    interface AdViewProvider {
    }
}
