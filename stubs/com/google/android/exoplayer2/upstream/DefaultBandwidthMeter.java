// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which no registry serves: a bandwidth
// meter that measures no transfer, so its estimate stays the initial one.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike ExoPlayer, whose estimate follows measured transfers, this stub's estimate is a fixed
 * 1,000,000 bits per second.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
    private static final long INITIAL_BITRATE_ESTIMATE = 1_000_000;
    private static DefaultBandwidthMeter singleton;
    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    public static synchronized DefaultBandwidthMeter getSingletonInstance(Context context) {
        if (singleton == null) {
            singleton = new DefaultBandwidthMeter();
        }
        return singleton;
    }

    @Override
    public void addEventListener(Handler eventHandler, EventListener eventListener) {
        // The handler is ignored here, and no listener is ever called.
        eventListeners.add(eventListener);
    }

    @Override
    public long getBitrateEstimate() {
        return INITIAL_BITRATE_ESTIMATE;
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        eventListeners.remove(eventListener);
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public DefaultBandwidthMeter build() {
            return new DefaultBandwidthMeter();
        }
    }
}
