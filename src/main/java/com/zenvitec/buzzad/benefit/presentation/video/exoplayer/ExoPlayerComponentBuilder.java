/*
 * Builds the ExoPlayer parts used for video ads: a data source factory for loading media, and a
 * SimpleExoPlayer with a small buffer and a bandwidth meter that checks the network type. Both
 * paths reach the same DefaultBandwidthMeter singleton. The data source reports transfers to it,
 * and NetworkTypeBandwidthMeter reads its estimate, so the player's bitrate figure comes from the
 * bytes this factory loads.
 */
package com.zenvitec.buzzad.benefit.presentation.video.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerComponentBuilder {
    private final Context context;
    private final NetworkTypeBandwidthMeter bandwidthMeter;

    public ExoPlayerComponentBuilder(Context context) {
        this.context = context;
        // One meter per builder, shared by every player this builder creates.
        bandwidthMeter = new NetworkTypeBandwidthMeter(context);
    }

    public DataSource.Factory buildDataSourceFactory() {
        // ExoPlayer builds the user agent string from the package name and the app version.
        String userAgent = Util.getUserAgent(context, context.getPackageName());
        return new DefaultDataSourceFactory(context, userAgent, DefaultBandwidthMeter.getSingletonInstance(context));
    }

    public SimpleExoPlayer buildExoPlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        // The allocator trims its memory on reset and hands out 64 KiB (65,536-byte) segments.
        DefaultAllocator allocator = new DefaultAllocator(true, 64*1024);
        // Buffers hold between 5 s and 10 s of media; playback starts once 2.5 s are buffered, or
        // once 5 s are buffered after a rebuffer.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(5_000, 10_000, 2_500, 5_000)
                .createDefaultLoadControl();
        DefaultRenderersFactory factory = new DefaultRenderersFactory(context);
        // The player is built with the application context, while the renderers factory uses the
        // given context.
        return new SimpleExoPlayer.Builder(context.getApplicationContext(), factory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter)
                .build();
    }
}
