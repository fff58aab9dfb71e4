/*
 * Dagger factory for ClearUserContextUsecase: each get pulls a UserContextModule from its provider
 * and asks BuzzAdBenefitModule to build the use case from it. The static create method wires the
 * provider, and the static provide method serves callers that already hold the module.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvideClearUserContextUseCaseFactory implements Factory<ClearUserContextUsecase> {
  /**
   * Read on every get call, so this provider's scoping decides whether the module instance is
   * shared.
   */
  private final Provider<UserContextModule> userContextModuleProvider;

  public BuzzAdBenefitModule_ProvideClearUserContextUseCaseFactory(
      Provider<UserContextModule> userContextModuleProvider) {
    this.userContextModuleProvider = userContextModuleProvider;
  }

  @Override
  public ClearUserContextUsecase get() {
    return provideClearUserContextUseCase(userContextModuleProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideClearUserContextUseCaseFactory create(
      Provider<UserContextModule> userContextModuleProvider) {
    return new BuzzAdBenefitModule_ProvideClearUserContextUseCaseFactory(userContextModuleProvider);
  }

  public static ClearUserContextUsecase provideClearUserContextUseCase(
      UserContextModule userContextModule) {
    // A null result from the module throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideClearUserContextUseCase(userContextModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
