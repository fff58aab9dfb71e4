/*
 * Dagger factory that builds an AdFitAdLoader from two providers. get pulls a request and a loader
 * from the providers on every call and passes them to the constructor, so no instance is cached
 * here.
 */
package com.zenvitec.adnadloader.adfit;

import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdFitAdLoader_Factory implements Factory<AdFitAdLoader> {

    private final Provider<AdFitNativeAdRequest> requestProvider;
    private final Provider<AdFitNativeAdLoader> loaderProvider;

    public AdFitAdLoader_Factory(Provider<AdFitNativeAdRequest> requestProvider, Provider<AdFitNativeAdLoader> loaderProvider) {
        this.requestProvider = requestProvider;
        this.loaderProvider = loaderProvider;
    }

    @Override
    public AdFitAdLoader get() {
        return newInstance(requestProvider.get(), loaderProvider.get());
    }

    public static AdFitAdLoader_Factory create(Provider<AdFitNativeAdRequest> requestProvider, Provider<AdFitNativeAdLoader> loaderProvider) {
        return new AdFitAdLoader_Factory(requestProvider, loaderProvider);
    }

    /**
     * Constructs directly from already resolved values without touching providers; get delegates
     * here.
     */
    public static AdFitAdLoader newInstance(AdFitNativeAdRequest requestProvider, AdFitNativeAdLoader loaderProvider) {
        return new AdFitAdLoader(requestProvider, loaderProvider);
    }
}
