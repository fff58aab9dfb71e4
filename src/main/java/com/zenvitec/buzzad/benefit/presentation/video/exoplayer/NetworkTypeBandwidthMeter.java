/*
 * Reports a bitrate estimate only on Wi-Fi and zero otherwise, and passes listener registration
 * and transfer tracking to the app-wide DefaultBandwidthMeter singleton. Transfers still feed that
 * singleton on every network type, so the estimate returned on Wi-Fi can reflect bytes loaded over
 * other networks too.
 */
package com.zenvitec.buzzad.benefit.presentation.video.exoplayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

public class NetworkTypeBandwidthMeter implements BandwidthMeter {
    private final Context context;

    NetworkTypeBandwidthMeter(Context context) {
        // Keeps the application context, so the singleton lookups and connectivity checks don't
        // depend on the lifetime of the caller's context.
        this.context = context.getApplicationContext();
    }

    /**
     * Queried again on every estimate. Returns false when the connectivity service is unavailable,
     * when there is no active network, or when that network is not connected.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    // implements BandwidthMeter

    @Override
    public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        DefaultBandwidthMeter.getSingletonInstance(context).addEventListener(eventHandler, eventListener);
    }

    @Override
    public long getBitrateEstimate() {
        // Off Wi-Fi, for example on mobile data, the player's track selection is given zero as the
        // measured bandwidth.
        if (isWifiConnected()) {
            return DefaultBandwidthMeter.getSingletonInstance(context).getBitrateEstimate();
        } else {
            return 0;
        }
    }

    @Override
    public TransferListener getTransferListener() {
        // Hands out the singleton's listener, so transfers are counted even while the estimate is
        // being withheld.
        return DefaultBandwidthMeter.getSingletonInstance(context).getTransferListener();
    }

    @Override
    public void removeEventListener(BandwidthMeter.EventListener eventListener) {
        DefaultBandwidthMeter.getSingletonInstance(context).removeEventListener(eventListener);
    }
}
