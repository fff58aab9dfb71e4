// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: reads media through a cache.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSource {
    public static final int FLAG_BLOCK_ON_CACHE = 1;
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 2;

    private CacheDataSource() {
    }
}
