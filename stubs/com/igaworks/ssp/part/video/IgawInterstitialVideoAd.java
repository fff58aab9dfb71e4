// Stand-in for the IGAWorks SSP ad SDK: an interstitial video. A load for a set placement is ready at
// once (one without a placement fails); a show plays the plain ad through, reporting open and close on
// the main thread.
package com.igaworks.ssp.part.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.video.listener.IInterstitialVideoAdEventCallbackListener;

public class IgawInterstitialVideoAd {
    /** What a load reports for a placement that is not set: there is no ad to serve for it. */
    private static final SSPErrorCode NO_AD = new SSPErrorCode(1, "no ad for an empty placement");
    private String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInterstitialVideoAdEventCallbackListener listener;
    private boolean ready;

    public IgawInterstitialVideoAd(Context context) {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setNetworkScheduleTimeout(int seconds) {
    }

    public void setEventCallbackListener(IInterstitialVideoAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.OnInterstitialVideoAdLoadFailed(NO_AD);
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.OnInterstitialVideoAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        handler.post(() -> {
            if (listener != null) {
                listener.OnInterstitialVideoAdOpened();
                listener.OnInterstitialVideoAdClosed();
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
