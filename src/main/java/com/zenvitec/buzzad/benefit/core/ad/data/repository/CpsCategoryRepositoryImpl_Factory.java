/*
 * Dagger factory that builds a new CpsCategoryRepositoryImpl on each get call. It pulls the data
 * source from its provider at that moment, not when the factory is created.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.repository;

import com.zenvitec.buzzad.benefit.core.ad.data.source.CpsCategoryDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CpsCategoryRepositoryImpl_Factory implements Factory<CpsCategoryRepositoryImpl> {
    private final Provider<CpsCategoryDataSource> dataSourceProvider;

    public CpsCategoryRepositoryImpl_Factory(Provider<CpsCategoryDataSource> dataSourceProvider) {
        this.dataSourceProvider = dataSourceProvider;
    }

    public static CpsCategoryRepositoryImpl_Factory create(Provider<CpsCategoryDataSource> dataSourceProvider) {
        return new CpsCategoryRepositoryImpl_Factory(dataSourceProvider);
    }

    public static CpsCategoryRepositoryImpl newInstance(CpsCategoryDataSource cpsCategoryDataSource) {
        return new CpsCategoryRepositoryImpl(cpsCategoryDataSource);
    }

    @Override
    public CpsCategoryRepositoryImpl get() {
        // The provider is asked on every call, so whether instances share one data source depends
        // on how that provider is scoped.
        return newInstance(this.dataSourceProvider.get());
    }
}
