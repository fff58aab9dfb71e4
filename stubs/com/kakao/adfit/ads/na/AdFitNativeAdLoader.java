// Stand-in for the Kakao AdFit native ad SDK, which no registry serves: loads ads for one
// placement. It has no ad server: each load answers, posted to the main looper, with one plain
// text ad for the placement.
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdFitNativeAdLoader {
    public static final Companion Companion = new Companion();
    private final String adUnitId;

    private AdFitNativeAdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdFitNativeAdRequest request, final AdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(new PlainAd("AdFit ad for " + adUnitId));
            }
        });
    }

    public interface AdLoadListener {
        void onAdLoaded(AdFitNativeAdBinder binder);

        void onAdLoadError(int errorCode);
    }

    public static final class Companion {
        public AdFitNativeAdLoader create(Context context, String adUnitId) {
            return new AdFitNativeAdLoader(adUnitId);
        }
    }

    /** An ad with a title only; a tap on its view is its click. */
    private static final class PlainAd implements AdFitNativeAdBinder {
        private final String title;
        private AdFitNativeAdLayout layout;
        private OnAdClickListener clickListener;

        PlainAd(String title) {
            this.title = title;
        }

        @Override
        public void bind(AdFitNativeAdLayout layout) {
            this.layout = layout;
            layout.titleView.setText(title);
            layout.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onAdClicked(view);
                    }
                }
            });
        }

        @Override
        public void unbind() {
            if (layout != null) {
                layout.containerView.setOnClickListener(null);
                layout = null;
            }
        }

        @Override
        public void setOnAdClickListener(OnAdClickListener listener) {
            clickListener = listener;
        }
    }
}
