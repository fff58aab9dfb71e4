package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase;

import g.c.b;
import g.c.e_2;

import i.a.a;

/**
 * Every get() fetches the UserContextModule from its provider and delegates to
 * BuzzAdBenefitModule. Nothing is cached here, so any reuse must come from the provider or the
 * module.
 */
public final class BuzzAdBenefitModule_ProvideClearUserContextUseCaseFactory implements b<ClearUserContextUsecase> {
  private final a<UserContextModule> userContextModuleProvider;

  public BuzzAdBenefitModule_ProvideClearUserContextUseCaseFactory(
      a<UserContextModule> userContextModuleProvider) {
    this.userContextModuleProvider = userContextModuleProvider;
  }

  @Override
  public ClearUserContextUsecase get() {
    return provideClearUserContextUseCase(userContextModuleProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideClearUserContextUseCaseFactory create(
      a<UserContextModule> userContextModuleProvider) {
    return new BuzzAdBenefitModule_ProvideClearUserContextUseCaseFactory(userContextModuleProvider);
  }

  public static ClearUserContextUsecase provideClearUserContextUseCase(
      UserContextModule userContextModule) {
    return e_2.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideClearUserContextUseCase(userContextModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
