/*
 * Plain factory for the three user-context use cases, which BuzzAdBenefitModule's provide
 * functions forward to. It keeps no state: every call returns a new instance, so two callers never
 * share one.
 */
package com.zenvitec.buzzad.benefit.core.usercontext.di;

import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase;

/**
 * Makes the user-context use cases that BuzzAdBenefitModule provides.
 */
public final class UserContextModule {
    public ClearUserContextUsecase provideClearUserContextUsecase() {
        return new ClearUserContextUsecase();
    }

    public GetUserContextUsecase provideGetUserContextUsecase() {
        return new GetUserContextUsecase();
    }

    public SetPointInfoUsecase provideSetPointInfoUsecase() {
        return new SetPointInfoUsecase();
    }
}
