/*
 * Exposes AdFitRendererModule.provideAdFitNativeAdLoader as an injection factory for
 * AdFitNativeAdLoader. Both inputs come from the providers held in the fields and are fetched
 * again on each get(). The static method makes the same call with values already in hand.
 */
package com.zenvitec.adnadloader.di;

import android.content.Context;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdFitRendererModule_ProvideAdFitNativeAdLoaderFactory implements Factory<AdFitNativeAdLoader> {
    private final Provider<Context> contextProvider;
    private final Provider<AdnAdLoadData> adnAdLoadDataProvider;

    public AdFitRendererModule_ProvideAdFitNativeAdLoaderFactory(Provider<Context> contextProvider, Provider<AdnAdLoadData> adnAdLoadDataProvider) {
        this.contextProvider = contextProvider;
        this.adnAdLoadDataProvider = adnAdLoadDataProvider;
    }

    public static AdFitRendererModule_ProvideAdFitNativeAdLoaderFactory create(Provider<Context> contextProvider, Provider<AdnAdLoadData> adnAdLoadDataProvider) {
        return new AdFitRendererModule_ProvideAdFitNativeAdLoaderFactory(contextProvider, adnAdLoadDataProvider);
    }

    /**
     * If the module returns null, this throws NullPointerException with the given message, so a
     * caller never receives a null loader.
     */
    public static AdFitNativeAdLoader provideAdFitNativeAdLoader(Context context, AdnAdLoadData adnAdLoadData) {
        return Preconditions.checkNotNull(
                AdFitRendererModule.INSTANCE.provideAdFitNativeAdLoader(context, adnAdLoadData), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AdFitNativeAdLoader get() {
        // Each call creates a new loader for the placement id in the load data the provider
        // returns.
        return provideAdFitNativeAdLoader(contextProvider.get(), adnAdLoadDataProvider.get());
    }
}
