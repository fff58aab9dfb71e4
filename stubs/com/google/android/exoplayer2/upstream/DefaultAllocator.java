// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: the buffer memory of a player.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
