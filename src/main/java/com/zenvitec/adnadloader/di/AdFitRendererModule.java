/*
 * Turns caller-supplied AdnAdLoadData into the objects the AdFit native-ad library needs, and
 * leaves renderer creation to AdFitAdLoader. The factory classes in this package call these
 * methods through the stateless singleton INSTANCE. Each provide method builds a new object from
 * its arguments. The request builder maps this package's enums for info-icon position and video
 * autoplay onto the library's own enums.
 */
package com.zenvitec.adnadloader.di;

import android.content.Context;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.adnadloader.adfit.AdFitAdLoader;
import com.kakao.adfit.ads.na.AdFitAdInfoIconPosition;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;
import com.kakao.adfit.ads.na.AdFitVideoAutoPlayPolicy;

import io.reactivex.Single;

public final class AdFitRendererModule {
    public static final String ADFIT = "ADFIT";

    public static final AdFitRendererModule INSTANCE = new AdFitRendererModule();

    private AdFitRendererModule() {
    }

    /**
     * Passes the loader's Single through unchanged; the calling factory rejects a null result.
     */
    public final Single<SdkRenderer> provideAdFitAdRenderer(AdFitAdLoader adFitAdLoader) {
        return adFitAdLoader.createRenderer();
    }

    /**
     * The loader is tied to the placement id carried in adnAdLoadData.
     */
    public final AdFitNativeAdLoader provideAdFitNativeAdLoader(Context context, AdnAdLoadData adnAdLoadData) {
        return AdFitNativeAdLoader.Companion.create(context, adnAdLoadData.getPlacementId());
    }

    public final AdFitNativeAdRequest provideAdFitNativeAdRequest(AdnAdLoadData adnAdLoadData) {
        AdFitNativeAdRequest.Builder builder = new AdFitNativeAdRequest.Builder();

        // A null position skips the switch and leaves the builder's default in place. Otherwise
        // each value maps to the library constant of the same name.
        AdnAdLoadData.AdInfoIconPosition adInfoIconPosition = adnAdLoadData.getAdInfoIconPosition();
        if (adInfoIconPosition != null) {
            switch (adInfoIconPosition) {
                case LEFT_BOTTOM: {
                    builder.setAdInfoIconPosition(AdFitAdInfoIconPosition.LEFT_BOTTOM);
                    break;
                }
                case LEFT_TOP: {
                    builder.setAdInfoIconPosition(AdFitAdInfoIconPosition.LEFT_TOP);
                    break;
                }
                case RIGHT_BOTTOM: {
                    builder.setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_BOTTOM);
                    break;
                }
                case RIGHT_TOP: {
                    builder.setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_TOP);
                    break;
                }
            }
        }

        // A null policy also keeps the builder default. DISABLED maps to NONE, ENABLED to ALWAYS
        // and ON_WIFI to WIFI_ONLY; a constant with no case sets nothing.
        AdnAdLoadData.AutoPlayPolicy autoPlayPolicy = adnAdLoadData.getAutoPlayPolicy();
        if (autoPlayPolicy != null) {
            switch (autoPlayPolicy) {
                case DISABLED: {
                    builder.setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.NONE);
                    break;
                }
                case ENABLED: {
                    builder.setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.ALWAYS);
                    break;
                }
                case ON_WIFI: {
                    builder.setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.WIFI_ONLY);
                    break;
                }
            }
        }
        return builder.build();
    }
}
