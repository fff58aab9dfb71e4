// Stand-in for the IGAWorks SSP ad SDK: a native ad view laid out by the app. There is no ad server:
// a load for a set placement writes a plain "AD" title into the bound views and reports success on the
// main thread (one without a placement fails); the impression is reported when the loaded view is
// attached to a window.
package com.igaworks.ssp.part.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.nativead.binder.AdFitViewBinder;
import com.igaworks.ssp.part.nativead.binder.FacebookViewBinder;
import com.igaworks.ssp.part.nativead.binder.IgawViewBinder;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;

public class IgawNativeAd extends FrameLayout {
    /** What a load reports for a placement that is not set: there is no ad to serve for it. */
    private static final SSPErrorCode NO_AD = new SSPErrorCode(1, "no ad for an empty placement");
    private String placementId;
    private INativeAdEventCallbackListener listener;
    private IgawViewBinder viewBinder;
    private boolean loaded;

    public IgawNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIgawViewBinder(IgawViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public void setAdFitViewBinder(AdFitViewBinder viewBinder) {
    }

    public void setFacebookAudienceViewBinder(FacebookViewBinder viewBinder) {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setNativeAdEventCallbackListener(INativeAdEventCallbackListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(NO_AD);
                }
                return;
            }
            View title = viewBinder == null ? null : findViewById(viewBinder.titleViewId);
            if (title instanceof TextView) {
                ((TextView) title).setText("AD");
            }
            loaded = true;
            if (listener != null) {
                listener.onNativeAdLoadSuccess();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onImpression();
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
