// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: hears media transfers.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
