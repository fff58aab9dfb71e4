package com.zenvitec.buzzad.benefit.core.usercontext.di;

import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the user context, the values that belong to the signed-in user for this process, and
 * makes the use cases that read and write it.
 */
public final class UserContextModule {
    private final Map<String, String> userContext = new HashMap<>();

    public ClearUserContextUsecase provideClearUserContextUsecase() {
        return new ClearUserContextUsecase(userContext);
    }

    public GetUserContextUsecase provideGetUserContextUsecase() {
        return new GetUserContextUsecase(userContext);
    }

    public SetPointInfoUsecase provideSetPointInfoUsecase() {
        return new SetPointInfoUsecase(userContext);
    }
}
