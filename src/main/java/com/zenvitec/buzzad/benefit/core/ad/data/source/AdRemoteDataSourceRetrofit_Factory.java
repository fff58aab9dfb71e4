/*
 * Dagger factory for AdRemoteDataSourceRetrofit that holds three providers. On each get it asks
 * each provider for a value and passes the context, app id and Retrofit in constructor order.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AdRemoteDataSourceRetrofit_Factory implements Factory<AdRemoteDataSourceRetrofit> {
    private final Provider<Context> contextProvider;
    private final Provider<String> appIdProvider;
    private final Provider<Retrofit> retrofitProvider;

    public AdRemoteDataSourceRetrofit_Factory(Provider<Context> contextProvider, Provider<String> appIdProvider, Provider<Retrofit> retrofitProvider) {
        this.contextProvider = contextProvider;
        this.appIdProvider = appIdProvider;
        this.retrofitProvider = retrofitProvider;
    }

    public static AdRemoteDataSourceRetrofit_Factory create(Provider<Context> contextProvider, Provider<String> appIdProvider, Provider<Retrofit> retrofitProvider) {
        return new AdRemoteDataSourceRetrofit_Factory(contextProvider, appIdProvider, retrofitProvider);
    }

    /**
     * Builds the source from values that are already resolved, so a caller that holds the
     * instances needs no providers.
     */
    public static AdRemoteDataSourceRetrofit newInstance(Context context, String appId, Retrofit retrofit) {
        return new AdRemoteDataSourceRetrofit(context, appId, retrofit);
    }

    @Override
    public AdRemoteDataSourceRetrofit get() {
        // Each get call asks all three providers again, so every call makes a new data source.
        return newInstance(this.contextProvider.get(), this.appIdProvider.get(), this.retrofitProvider.get());
    }
}
