/*
 * Dagger factory for SetPointInfoUsecase: on each get it pulls a UserContextModule from the
 * provider and lets BuzzAdBenefitModule build the use case. create binds the provider, and the
 * static provide method serves callers that already hold the module.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvideSetPointInfoUseCaseFactory implements Factory<SetPointInfoUsecase> {
  private final Provider<UserContextModule> userContextModuleProvider;

  public BuzzAdBenefitModule_ProvideSetPointInfoUseCaseFactory(
      Provider<UserContextModule> userContextModuleProvider) {
    this.userContextModuleProvider = userContextModuleProvider;
  }

  @Override
  public SetPointInfoUsecase get() {
    // Nothing is cached; every call fetches the module anew and asks BuzzAdBenefitModule again.
    return provideSetPointInfoUseCase(userContextModuleProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideSetPointInfoUseCaseFactory create(
      Provider<UserContextModule> userContextModuleProvider) {
    return new BuzzAdBenefitModule_ProvideSetPointInfoUseCaseFactory(userContextModuleProvider);
  }

  public static SetPointInfoUsecase provideSetPointInfoUseCase(
      UserContextModule userContextModule) {
    // A null from the module fails here with NullPointerException rather than being injected.
    return Preconditions.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideSetPointInfoUseCase(userContextModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
