package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase;

import g.c.b;
import g.c.e_2;

import i.a.a;

/**
 * Every get() fetches the UserContextModule from its provider and delegates to
 * BuzzAdBenefitModule. Nothing is cached here, so any reuse must come from the provider or the
 * module.
 */
public final class BuzzAdBenefitModule_ProvideSetPointInfoUseCaseFactory implements b<SetPointInfoUsecase> {
  private final a<UserContextModule> userContextModuleProvider;

  public BuzzAdBenefitModule_ProvideSetPointInfoUseCaseFactory(
      a<UserContextModule> userContextModuleProvider) {
    this.userContextModuleProvider = userContextModuleProvider;
  }

  @Override
  public SetPointInfoUsecase get() {
    return provideSetPointInfoUseCase(userContextModuleProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideSetPointInfoUseCaseFactory create(
      a<UserContextModule> userContextModuleProvider) {
    return new BuzzAdBenefitModule_ProvideSetPointInfoUseCaseFactory(userContextModuleProvider);
  }

  public static SetPointInfoUsecase provideSetPointInfoUseCase(
      UserContextModule userContextModule) {
    return e_2.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideSetPointInfoUseCase(userContextModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
