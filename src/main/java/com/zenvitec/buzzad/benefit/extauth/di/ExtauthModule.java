/*
 * Manual dependency wiring for the external-auth feature of one unit. The account-id and
 * session-reset use cases each get their own data source and their own ExternalAuthServiceApi.
 * That API is built over the core fetched from the BuzzAdBenefit singleton, so the core must exist
 * when a provide method runs, not when the module is built. The unit id is kept only for the event
 * tracker.
 */
package com.zenvitec.buzzad.benefit.extauth.di;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.extauth.bi.ExtauthEventTracker;
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAccountIdRepositoryImpl;
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthAccountIdRemoteDatasource;
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthServiceApi;
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthSessionRemoteDatasource;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.ExternalAuthProvidersUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.GetExternalAuthAccountIdUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.ResetExternalAuthSessionUsecase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.SetExternalAuthViewClosedUsecase;
import com.zenvitec.lib.rxbus.RxBus;

/**
 * Wires the external-auth objects of one unit by hand, over the initialized SDK's core. Every
 * provide call builds a new instance.
 */
public final class ExtauthModule {
    private final String unitId;

    public ExtauthModule(String unitId) {
        this.unitId = unitId;
    }

    /**
     * Looks the core up on every call instead of caching it, so each use case gets the core
     * current at its creation.
     */
    private ExternalAuthServiceApi provideExternalAuthServiceApi() {
        return new ExternalAuthServiceApi(BuzzAdBenefit.getInstance().getCore());
    }

    public ResetExternalAuthSessionUsecase provideResetExternalAuthSessionUsecase() {
        return new ResetExternalAuthSessionUsecase(new ExternalAuthSessionRemoteDatasource(provideExternalAuthServiceApi()));
    }

    public GetExternalAuthAccountIdUseCase provideGetExternalAuthAccountIdUseCase() {
        return new GetExternalAuthAccountIdUseCase(new ExternalAuthAccountIdRepositoryImpl(
                new ExternalAuthAccountIdRemoteDatasource(provideExternalAuthServiceApi())));
    }

    public ExternalAuthProvidersUseCase provideExternalAuthProvidersUseCase() {
        return new ExternalAuthProvidersUseCase();
    }

    public SetExternalAuthViewClosedUsecase provideSetExternalAuthViewClosedUsecase() {
        // Uses the process-wide RxBus, so the closed event reaches every subscriber of that bus,
        // not only this unit's.
        return new SetExternalAuthViewClosedUsecase(RxBus.INSTANCE);
    }

    public ExtauthEventTracker provideExtauthEventTracker() {
        // The only consumer of the stored unit id.
        return new ExtauthEventTracker(unitId);
    }
}
