/*
 * Adapts the AdFit native ad loader's callback API to an RxJava Single. Each subscription starts
 * one loadAd call with the stored request, and the listener completes the Single with an
 * AdFitRenderer wrapping the loaded binder or fails it with the AdFit error code. Nothing loads
 * until the returned Single is subscribed.
 */
package com.zenvitec.adnadloader.adfit;

import com.zenvitec.adnadloader.SdkAdLoader;
import com.zenvitec.adnadloader.SdkRenderer;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

public final class AdFitAdLoader implements SdkAdLoader {

    private final AdFitNativeAdRequest request;
    private final AdFitNativeAdLoader loader;

    public AdFitAdLoader(AdFitNativeAdRequest adFitNativeAdRequest, AdFitNativeAdLoader adFitNativeAdLoader) {
        Intrinsics.checkParameterIsNotNull(adFitNativeAdRequest, "adFitNativeAdRequest");
        Intrinsics.checkParameterIsNotNull(adFitNativeAdLoader, "adFitNativeAdLoader");
        this.request = adFitNativeAdRequest;
        this.loader = adFitNativeAdLoader;
    }

    @Override
    public Single<SdkRenderer> createRenderer() {
        Single<SdkRenderer> created = Single.create(new SingleOnSubscribe() {
            @Override
            public final void subscribe(final SingleEmitter emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "emitter");
                // Each subscriber triggers its own loadAd call, so subscribing twice requests two
                // ads.
                loader.loadAd(request, new AdFitNativeAdLoader.AdLoadListener() {
                    @Override
                    public void onAdLoadError(int errorCode) {
                        // The subscriber may have disposed before the callback arrives; in that
                        // case the error is dropped instead of being emitted.
                        if (!emitter.isDisposed()) {
                            emitter.onError(new IllegalStateException("Failure to load AdFit Ad, errorCode: " + errorCode));
                        }

                    }

                    @Override
                    public void onAdLoaded(AdFitNativeAdBinder binder) {
                        Intrinsics.checkParameterIsNotNull(binder, "binder");
                        if (!emitter.isDisposed()) {
                            // The binder is handed to the renderer, which binds it to views in
                            // render and unbinds it in destroy; a result arriving after disposal
                            // is dropped the same way.
                            emitter.onSuccess((new AdFitRenderer(binder)));
                        }
                    }
                });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(created, "Single.create { emitter \u2026\n            })\n        }");
        Single<SdkRenderer> rendererSingle = created;
        return rendererSingle;
    }
}
