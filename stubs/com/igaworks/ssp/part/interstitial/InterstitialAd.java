// Stand-in for the IGAWorks SSP ad SDK: an interstitial. A load for a set placement is ready at once
// (one without a placement fails); a show opens the plain ad and closes it again, each step reported
// on the main thread.
package com.igaworks.ssp.part.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.interstitial.listener.IInterstitialEventCallbackListener;

import java.util.HashMap;

public class InterstitialAd {
    /** What a load reports for a placement that is not set: there is no ad to serve for it. */
    private static final SSPErrorCode NO_AD = new SSPErrorCode(1, "no ad for an empty placement");
    private String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInterstitialEventCallbackListener listener;
    private boolean loaded;

    public InterstitialAd(Activity activity) {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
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
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.OnInterstitialReceiveFailed(NO_AD);
                }
                return;
            }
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
