/*
 * Implements the session data source by passing each resetSession call straight to the injected
 * service API, after checking that the API is not null.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.remote;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthSessionDatasource;

import kotlin.jvm.internal.Intrinsics;

public final class ExternalAuthSessionRemoteDatasource implements ExternalAuthSessionDatasource {
    private final ExternalAuthServiceApi api;

    public ExternalAuthSessionRemoteDatasource(ExternalAuthServiceApi api) {
        super();
        Intrinsics.checkParameterIsNotNull(api, "api");
        this.api = api;
    }

    @Override
    public void resetSession() {
        this.api.resetSession();
    }
}
