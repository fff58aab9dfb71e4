/*
 * Forwards execute to the session data source. Because execute is void, the caller gets no result
 * and no way to learn whether the reset worked.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase;

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthSessionDatasource;

/**
 * Ends the user's external-auth session.
 */
public final class ResetExternalAuthSessionUsecase {
    private final ExternalAuthSessionDatasource datasource;

    public ResetExternalAuthSessionUsecase(ExternalAuthSessionDatasource datasource) {
        this.datasource = datasource;
    }

    public void execute() {
        datasource.resetSession();
    }
}
