// Stand-in for the IGAWorks SSP ad SDK: a rewarded video. A load for a set placement is ready at once
// (one without a placement fails); a show plays the plain ad to its end, reporting open, play completed
// and close on the main thread.
package com.igaworks.ssp.part.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener;

public class IgawRewardVideoAd {
    /** What a load reports for a placement that is not set: there is no ad to serve for it. */
    private static final SSPErrorCode NO_AD = new SSPErrorCode(1, "no ad for an empty placement");
    private String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IRewardVideoAdEventCallbackListener listener;
    private boolean ready;

    public IgawRewardVideoAd(Activity activity) {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setNetworkScheduleTimeout(int seconds) {
    }

    public void setRewardVideoAdEventCallbackListener(IRewardVideoAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.OnRewardVideoAdLoadFailed(NO_AD);
                }
                return;
            }
            ready = true;
            if (listener != null) {
                listener.OnRewardVideoAdLoaded();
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
                listener.OnRewardVideoAdOpened();
                listener.OnRewardVideoPlayCompleted(0, true);
                listener.OnRewardVideoAdClosed();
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
