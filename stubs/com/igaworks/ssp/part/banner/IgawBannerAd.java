// Stand-in for the IGAWorks SSP ad SDK: a banner. There is no ad server: a load for a set placement
// fills the banner with a plain ad and reports success on the main thread, one without a placement fails.
package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.BannerAnimType;
import com.igaworks.ssp.part.banner.listener.IBannerEventCallbackListener;

import java.util.HashMap;

public class IgawBannerAd extends FrameLayout {
    /** What a load reports for a placement that is not set: there is no ad to serve for it. */
    private static final SSPErrorCode NO_AD = new SSPErrorCode(1, "no ad for an empty placement");
    private String placementId;
    private IBannerEventCallbackListener listener;
    private boolean displayed;

    public IgawBannerAd(Context context) {
        super(context);
    }

    /** A labelled blue box in place of an ad. */
    private TextView plainAd() {
        TextView ad = new TextView(getContext());
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        ad.setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        return ad;
    }

    public void setAutoBgColor(boolean autoBgColor) {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setBannerAnimType(BannerAnimType animType) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setNetworkScheduleTimeout(int seconds) {
    }

    public void setMediationExtras(HashMap<String, Object> extras) {
    }

    public void setBannerEventCallbackListener(IBannerEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.OnBannerAdReceiveFailed(NO_AD);
                }
                return;
            }
            removeAllViews();
            addView(plainAd());
            displayed = true;
            if (listener != null) {
                listener.OnBannerAdReceiveSuccess();
            }
        });
    }

    public void stopAd() {
        removeAllViews();
        displayed = false;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
