/*
 * Exposes OutbrainRendererModule.providesOutbrainRequest as an injection factory for OBRequest. It
 * takes the context and the load data from two stored providers.
 */
package com.zenvitec.adnadloader.di;

import android.content.Context;

import com.zenvitec.adnadloader.AdnAdLoadData;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OutbrainRendererModule_ProvidesOutbrainRequestFactory implements Factory<OBRequest> {
    private final Provider<Context> contextProvider;
    private final Provider<AdnAdLoadData> adnAdLoadDataProvider;

    public OutbrainRendererModule_ProvidesOutbrainRequestFactory(Provider<Context> contextProvider,
            Provider<AdnAdLoadData> adnAdLoadDataProvider) {
        this.contextProvider = contextProvider;
        this.adnAdLoadDataProvider = adnAdLoadDataProvider;
    }

    public static OutbrainRendererModule_ProvidesOutbrainRequestFactory create(Provider<Context> contextProvider,
            Provider<AdnAdLoadData> adnAdLoadDataProvider) {
        return new OutbrainRendererModule_ProvidesOutbrainRequestFactory(contextProvider, adnAdLoadDataProvider);
    }

    /**
     * Registers with Outbrain as a side effect before the request is built. A null result throws
     * NullPointerException with the message.
     */
    public static OBRequest providesOutbrainRequest(Context context, AdnAdLoadData adnAdLoadData) {
        return Preconditions.checkNotNull(
                OutbrainRendererModule.INSTANCE.providesOutbrainRequest(context, adnAdLoadData), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public OBRequest get() {
        // Fetches the context and load data on each call, so every get() repeats the registration
        // and returns a new OBRequest.
        return providesOutbrainRequest(contextProvider.get(), adnAdLoadDataProvider.get());
    }
}
