/*
 * Builds renderers for two ad networks from one Context and one AdnAdLoadData captured at
 * creation; instances come only through factory(). getAdFitRenderer builds a request and a native
 * loader, wraps them in an AdFitAdLoader and asks it for a renderer. getOutbrainRenderer builds an
 * OBRequest, which registers with Outbrain along the way, and pairs it with the load data in an
 * OutbrainAdLoader. Nothing is cached between calls.
 */
package com.zenvitec.adnadloader.di;

import android.content.Context;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.adnadloader.adfit.AdFitAdLoader;
import com.zenvitec.adnadloader.outbrain.OutbrainAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;

import dagger.internal.Preconditions;

import io.reactivex.Single;

public final class DaggerSdkRendererFactoryComponent implements SdkRendererFactoryComponent {
    /**
     * Shared by both renderer paths as their only source of placement, publisher and display
     * settings.
     */
    private final AdnAdLoadData adnAdLoadData;
    private final Context context;

    private DaggerSdkRendererFactoryComponent(Context context, AdnAdLoadData adnAdLoadData) {
        this.adnAdLoadData = adnAdLoadData;
        this.context = context;
    }

    public static Factory factory() {
        return new ComponentFactory();
    }

    @Override
    public Single<SdkRenderer> getAdFitRenderer() {
        // Builds a new AdFitAdLoader on every call, so two calls give renderers backed by separate
        // loaders and requests.
        return AdFitRendererModule_ProvideAdFitAdRendererFactory.provideAdFitAdRenderer(createAdFitAdLoader());
    }

    @Override
    public Single<SdkRenderer> getOutbrainRenderer() {
        // Every call runs Outbrain.register again, through the request provider, before the loader
        // is built.
        return OutbrainRendererModule_ProvidesOutbrainRendererFactory.providesOutbrainRenderer(createOutbrainAdLoader());
    }

    private AdFitAdLoader createAdFitAdLoader() {
        return new AdFitAdLoader(createAdFitNativeAdRequest(), createAdFitNativeAdLoader());
    }

    private AdFitNativeAdLoader createAdFitNativeAdLoader() {
        return AdFitRendererModule_ProvideAdFitNativeAdLoaderFactory.provideAdFitNativeAdLoader(context, adnAdLoadData);
    }

    private AdFitNativeAdRequest createAdFitNativeAdRequest() {
        return AdFitRendererModule_ProvideAdFitNativeAdRequestFactory.provideAdFitNativeAdRequest(adnAdLoadData);
    }

    private OutbrainAdLoader createOutbrainAdLoader() {
        return new OutbrainAdLoader(createOutbrainRequest(), adnAdLoadData);
    }

    private OBRequest createOutbrainRequest() {
        return OutbrainRendererModule_ProvidesOutbrainRequestFactory.providesOutbrainRequest(context, adnAdLoadData);
    }

    private static final class ComponentFactory implements SdkRendererFactoryComponent.Factory {
        @Override
        public SdkRendererFactoryComponent create(Context context, AdnAdLoadData adnAdLoadData) {
            // Both checks run before construction, so a component never holds a null context or
            // load data; a null argument throws NullPointerException.
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(adnAdLoadData);
            return new DaggerSdkRendererFactoryComponent(context, adnAdLoadData);
        }
    }
}
