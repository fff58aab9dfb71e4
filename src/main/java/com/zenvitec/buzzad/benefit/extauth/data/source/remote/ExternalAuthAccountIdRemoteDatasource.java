package com.zenvitec.buzzad.benefit.extauth.data.source.remote;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountIdDatasource;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the API's Single straight through, with no caching, mapping or error handling of its own.
 */
public final class ExternalAuthAccountIdRemoteDatasource implements ExternalAuthAccountIdDatasource {
    private final ExternalAuthServiceApi api;

    public ExternalAuthAccountIdRemoteDatasource(ExternalAuthServiceApi api) {
        super();
        Intrinsics.checkParameterIsNotNull(api, "api");
        this.api = api;
    }

    @Override
    public Single<String> getAccountId() {
        return this.api.getAccountId();
    }
}
