// Stand-in for the IGAWorks SSP ad SDK: an interstitial video. Each load is ready at once; a show
// plays the plain ad through, reporting open and close on the main thread.
package com.igaworks.ssp.part.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.part.video.listener.IInterstitialVideoAdEventCallbackListener;

public class IgawInterstitialVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInterstitialVideoAdEventCallbackListener listener;
    private boolean ready;

    public IgawInterstitialVideoAd(Context context) {
    }

    public void setPlacementId(String placementId) {
    }

    public void setNetworkScheduleTimeout(int seconds) {
    }

    public void setEventCallbackListener(IInterstitialVideoAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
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
