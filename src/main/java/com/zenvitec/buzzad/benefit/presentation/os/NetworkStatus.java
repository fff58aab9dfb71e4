/*
 * Answers connectivity questions by asking ConnectivityManager for the active network on every
 * call, so no result is cached between calls.
 */
package com.zenvitec.buzzad.benefit.presentation.os;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online, and on Wi-Fi.
 */
public class NetworkStatus {
    private final Context context;

    public NetworkStatus(Context context) {
        // The application context is kept so that an Activity passed in is not held alive by this
        // object.
        this.context = context.getApplicationContext();
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service yields null, which both checks treat as offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
