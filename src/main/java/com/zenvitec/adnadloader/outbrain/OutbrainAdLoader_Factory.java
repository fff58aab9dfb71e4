/*
 * Dagger factory that builds an OutbrainAdLoader from two injected providers; every get() call
 * pulls current values from both and constructs a new loader, with no caching.
 */
package com.zenvitec.adnadloader.outbrain;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutbrainAdLoader_Factory implements Factory<OutbrainAdLoader> {
    private final Provider<OBRequest> requestProvider;
    private final Provider<AdnAdLoadData> adLoadDataProvider;

    public OutbrainAdLoader_Factory(Provider<OBRequest> requestProvider, Provider<AdnAdLoadData> adLoadDataProvider) {
        this.requestProvider = requestProvider;
        this.adLoadDataProvider = adLoadDataProvider;
    }

    @Override
    public OutbrainAdLoader get() {
        // Both providers are queried on every call, request first, matching the constructor's
        // argument order.
        return newInstance(requestProvider.get(), adLoadDataProvider.get());
    }

    public static OutbrainAdLoader_Factory create(Provider<OBRequest> requestProvider, Provider<AdnAdLoadData> adLoadDataProvider) {
        return new OutbrainAdLoader_Factory(requestProvider, adLoadDataProvider);
    }

    /**
     * Lets callers that already hold both values build a loader directly, without wrapping them in
     * providers.
     */
    public static OutbrainAdLoader newInstance(OBRequest request, AdnAdLoadData adLoadData) {
        return new OutbrainAdLoader(request, adLoadData);
    }
}
