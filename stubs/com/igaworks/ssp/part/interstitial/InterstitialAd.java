// Stand-in for the IGAWorks SSP ad SDK: an interstitial. Each load is ready at once; a show opens
// the plain ad and closes it again, reporting each step on the main thread.
package com.igaworks.ssp.part.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

import java.util.HashMap;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInterstitialEventCallbackListener listener;
    private boolean loaded;

    public InterstitialAd(Activity activity) {
    }

    public void setPlacementId(String placementId) {
    }

    public void setCurrentActivity(Activity activity) {
    }

    public void setCustomExtras(HashMap<String, Object> extras) {
    }

    public void setInterstitialEventCallbackListener(IInterstitialEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.OnInterstitialLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd() {
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.OnInterstitialOpened();
                listener.OnInterstitialClosed(0);
            }
        });
    }

    public void onResume() {
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
