/*
 * Dagger factory that creates a CpsCategoryRemoteDataSourceRetrofit on each get call, using
 * whatever Retrofit instance its provider supplies at that time.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CpsCategoryRemoteDataSourceRetrofit_Factory implements Factory<CpsCategoryRemoteDataSourceRetrofit> {
    private final Provider<Retrofit> retrofitProvider;

    public CpsCategoryRemoteDataSourceRetrofit_Factory(Provider<Retrofit> retrofitProvider) {
        this.retrofitProvider = retrofitProvider;
    }

    public static CpsCategoryRemoteDataSourceRetrofit_Factory create(Provider<Retrofit> retrofitProvider) {
        return new CpsCategoryRemoteDataSourceRetrofit_Factory(retrofitProvider);
    }

    /**
     * Builds the data source directly from a Retrofit instance the caller already holds, without
     * going through the provider.
     */
    public static CpsCategoryRemoteDataSourceRetrofit newInstance(Retrofit retrofit) {
        return new CpsCategoryRemoteDataSourceRetrofit(retrofit);
    }

    @Override
    public CpsCategoryRemoteDataSourceRetrofit get() {
        // Every call results in a new data source.
        return newInstance(this.retrofitProvider.get());
    }
}
