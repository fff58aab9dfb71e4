/*
 * Exposes AdFitRendererModule.provideAdFitNativeAdRequest as an injection factory that turns
 * AdnAdLoadData into an AdFitNativeAdRequest.
 */
package com.zenvitec.adnadloader.di;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdFitRendererModule_ProvideAdFitNativeAdRequestFactory implements Factory<AdFitNativeAdRequest> {
    private final Provider<AdnAdLoadData> adnAdLoadDataProvider;

    public AdFitRendererModule_ProvideAdFitNativeAdRequestFactory(Provider<AdnAdLoadData> adnAdLoadDataProvider) {
        this.adnAdLoadDataProvider = adnAdLoadDataProvider;
    }

    public static AdFitRendererModule_ProvideAdFitNativeAdRequestFactory create(Provider<AdnAdLoadData> adnAdLoadDataProvider) {
        return new AdFitRendererModule_ProvideAdFitNativeAdRequestFactory(adnAdLoadDataProvider);
    }

    /**
     * A null from the module becomes a NullPointerException carrying the message; otherwise the
     * newly built request is returned as is.
     */
    public static AdFitNativeAdRequest provideAdFitNativeAdRequest(AdnAdLoadData adnAdLoadData) {
        return Preconditions.checkNotNull(
                AdFitRendererModule.INSTANCE.provideAdFitNativeAdRequest(adnAdLoadData), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public AdFitNativeAdRequest get() {
        // Pulls the load data from its provider on every call, so each get() builds a new request
        // with that data's icon position and autoplay policy.
        return provideAdFitNativeAdRequest(adnAdLoadDataProvider.get());
    }
}
