/*
 * Dagger factory for GetUserContextUsecase: each get takes a UserContextModule from the provider
 * and has BuzzAdBenefitModule build the use case. create wires the provider, and the static
 * provide method skips it when the module is already at hand.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule;
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvideGetUserContextUseCaseFactory implements Factory<GetUserContextUsecase> {
  /**
   * Queried on every get, so whether callers share one module depends on this provider's scoping.
   */
  private final Provider<UserContextModule> userContextModuleProvider;

  public BuzzAdBenefitModule_ProvideGetUserContextUseCaseFactory(
      Provider<UserContextModule> userContextModuleProvider) {
    this.userContextModuleProvider = userContextModuleProvider;
  }

  @Override
  public GetUserContextUsecase get() {
    return provideGetUserContextUseCase(userContextModuleProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideGetUserContextUseCaseFactory create(
      Provider<UserContextModule> userContextModuleProvider) {
    return new BuzzAdBenefitModule_ProvideGetUserContextUseCaseFactory(userContextModuleProvider);
  }

  public static GetUserContextUsecase provideGetUserContextUseCase(
      UserContextModule userContextModule) {
    // Throws NullPointerException with this message when the module yields null.
    return Preconditions.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideGetUserContextUseCase(userContextModule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
