// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: drops the least recently used media past a size.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor {
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
