package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase;

import g.c.b;
import g.c.e_2;

import i.a.a;

/**
 * Every get() fetches the UserContextModule from its provider and delegates to
 * BuzzAdBenefitModule. Nothing is cached here, so any reuse must come from the provider or the
 * module.
 */
public final class BuzzAdBenefitModule_ProvideGetUserContextUseCaseFactory implements b<GetUserContextUsecase> {
  private final a<UserContextModule> userContextModuleProvider;

  public BuzzAdBenefitModule_ProvideGetUserContextUseCaseFactory(
      a<UserContextModule> userContextModuleProvider) {
    this.userContextModuleProvider = userContextModuleProvider;
  }

  @Override
  public GetUserContextUsecase get() {
    return provideGetUserContextUseCase(userContextModuleProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideGetUserContextUseCaseFactory create(
      a<UserContextModule> userContextModuleProvider) {
    return new BuzzAdBenefitModule_ProvideGetUserContextUseCaseFactory(userContextModuleProvider);
  }

  public static GetUserContextUsecase provideGetUserContextUseCase(
      UserContextModule userContextModule) {
    return e_2.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideGetUserContextUseCase(userContextModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
