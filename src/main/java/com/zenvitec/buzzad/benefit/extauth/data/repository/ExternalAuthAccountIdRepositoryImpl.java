/*
 * Domain repository over the data-layer account-id source that adds no caching, mapping or error
 * handling. Subscribers see exactly the data source's Single: its timing, its value and its
 * failures.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountIdDatasource;
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountIdRepository;

import io.reactivex.Single;

/**
 * Passes the request straight to the data source.
 */
public final class ExternalAuthAccountIdRepositoryImpl implements ExternalAuthAccountIdRepository {
    private final ExternalAuthAccountIdDatasource datasource;

    public ExternalAuthAccountIdRepositoryImpl(ExternalAuthAccountIdDatasource datasource) {
        this.datasource = datasource;
    }

    @Override
    public Single<String> getAccountId() {
        return datasource.getAccountId();
    }
}
