/*
 * Androidx ViewModel that holds the external-auth collaborators so they outlive configuration
 * changes of the view. All six come in through the constructor, and none is replaced afterwards.
 */
package com.zenvitec.buzzad.benefit.extauth.presentation.viewmodel;

import androidx.lifecycle.ViewModel;

import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase;
import com.zenvitec.buzzad.benefit.extauth.bi.ExtauthEventTracker;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.ExternalAuthProvidersUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.GetExternalAuthAccountIdUseCase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.ResetExternalAuthSessionUsecase;
import com.zenvitec.buzzad.benefit.extauth.domain.usecase.SetExternalAuthViewClosedUsecase;

/**
 * The external-auth view's model, as ExternalAuthViewModelFactory builds it. The view that would
 * use it is not part of this tree, so it only holds its use cases.
 */
public final class ExternalAuthViewModel extends ViewModel {
    /**
     * As ExtauthModule wires it, sits over an ExternalAuthSessionRemoteDatasource built on
     * ExternalAuthServiceApi.
     */
    private final ResetExternalAuthSessionUsecase resetExternalAuthSessionUsecase;
    /**
     * ExtauthModule builds it over ExternalAuthAccountIdRepositoryImpl, which passes the data
     * source's Single through unchanged.
     */
    private final GetExternalAuthAccountIdUseCase getExternalAuthAccountIdUseCase;
    /**
     * A class with no members.
     */
    private final ExternalAuthProvidersUseCase externalAuthProvidersUseCase;
    /**
     * Its invoke returns a lazy Completable; the closed event goes out on the shared RxBus only
     * once that Completable is subscribed.
     */
    private final SetExternalAuthViewClosedUsecase setExternalAuthViewClosedUsecase;
    /**
     * Tied to one unit id by ExtauthModule.
     */
    private final ExtauthEventTracker extauthEventTracker;
    /**
     * A class with no members, so nothing can be called on it.
     */
    private final SetPointInfoUsecase setPointInfoUsecase;

    public ExternalAuthViewModel(ResetExternalAuthSessionUsecase resetExternalAuthSessionUsecase,
                                 GetExternalAuthAccountIdUseCase getExternalAuthAccountIdUseCase,
                                 ExternalAuthProvidersUseCase externalAuthProvidersUseCase,
                                 SetExternalAuthViewClosedUsecase setExternalAuthViewClosedUsecase,
                                 ExtauthEventTracker extauthEventTracker,
                                 SetPointInfoUsecase setPointInfoUsecase) {
        this.resetExternalAuthSessionUsecase = resetExternalAuthSessionUsecase;
        this.getExternalAuthAccountIdUseCase = getExternalAuthAccountIdUseCase;
        this.externalAuthProvidersUseCase = externalAuthProvidersUseCase;
        this.setExternalAuthViewClosedUsecase = setExternalAuthViewClosedUsecase;
        this.extauthEventTracker = extauthEventTracker;
        this.setPointInfoUsecase = setPointInfoUsecase;
    }
}
