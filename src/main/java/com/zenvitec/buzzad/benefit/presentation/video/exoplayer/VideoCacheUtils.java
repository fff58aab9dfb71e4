/*
 * Provides a CacheDataSourceFactory that serves video through one process-wide SimpleCache, capped
 * at 50 MiB with least-recently-used eviction. The cache folder is chosen once, on first use: the
 * internal cache subfolder if it already exists, otherwise the external cache subfolder when it is
 * writable. The chosen folder is created if missing. Each call returns a new factory that wraps a
 * fresh upstream DefaultDataSourceFactory around that shared cache.
 */
package com.zenvitec.buzzad.benefit.presentation.video.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class VideoCacheUtils {
    /**
     * Created lazily once and then shared. It is volatile so the double-checked lock in
     * makeCacheDataSourceFactory publishes a fully built instance.
     */
    private volatile static SimpleCache cache = null;

    /**
     * Returns the named subfolder of the internal cache dir, the cache dir itself when the name is
     * null, or null when there is no cache dir. Nothing is created here.
     */
    private static File resolveCacheDir(Context context, String subCacheDirName) {
        File result;
        File baseCacheDir = context.getCacheDir();

        if (baseCacheDir == null) {
            result = null;
        } else {
            result = (subCacheDirName != null) ? new File(baseCacheDir, subCacheDirName) : baseCacheDir;
        }
        return result;
    }

    /**
     * Prefers an existing internal folder. The internal subfolder only gets created when external
     * was not chosen, so once external is picked it keeps being picked while it stays writable.
     * With useExternal false, or no writable external dir, the internal path is returned even if
     * it doesn't exist.
     */
    private static File resolveCacheDirWithExternal(Context context, String subCacheDirName, boolean useExternal) {
        File result = resolveCacheDir(context, subCacheDirName);
        if (result != null && result.exists()) {
            return result;
        }

        if (useExternal) {
            File extCacheDir = context.getExternalCacheDir();
            if (extCacheDir != null && extCacheDir.canWrite()) {
                result = (subCacheDirName != null) ? new File(extCacheDir, subCacheDirName) : extCacheDir;
            }
        }
        return result;
    }

    private static File getVideoCacheDir(Context context, boolean useExternal) {
        File cacheDir = resolveCacheDirWithExternal(context, "benefit-videos", useExternal);
        if (!cacheDir.exists()) {
            // mkdir makes only the last folder level; the parent here is the platform's cache dir.
            cacheDir.mkdir();
        }
        return cacheDir;
    }

    public static CacheDataSourceFactory makeCacheDataSourceFactory(Context context) {
        String userAgent;
        context = context.getApplicationContext();

        // make Dependent Data Source Factory
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        userAgent = Util.getUserAgent(context, context.getPackageName());
        // On cache misses, the upstream source measures with its own new DefaultBandwidthMeter
        // rather than the shared singleton.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);

        // make Cache Data Source Factory
        if (cache == null) {
            synchronized (VideoCacheUtils.class) {
                // The second check runs under the class lock, so two threads that both pass the
                // first check still build only one SimpleCache; ExoPlayer allows only one
                // SimpleCache per folder.
                if (cache == null) {
                    // 50 * 1024 * 1024 = 52,428,800 bytes; past that size the least recently used
                    // entries are evicted.
                    int evictorMaxBytes = 50 * 1024 * 1024;
                    LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(evictorMaxBytes);
                    // make cache under the cache directory
                    cache = new SimpleCache(getVideoCacheDir(context, true), evictor);
                }
            }
        }

        // FLAG_BLOCK_ON_CACHE makes a read wait while another reader holds the same cached span,
        // instead of skipping the cache. FLAG_IGNORE_CACHE_ON_ERROR switches to the upstream
        // source after a cache error.
        return new CacheDataSourceFactory(cache, dataSourceFactory, CacheDataSource.FLAG_BLOCK_ON_CACHE | CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }
}
