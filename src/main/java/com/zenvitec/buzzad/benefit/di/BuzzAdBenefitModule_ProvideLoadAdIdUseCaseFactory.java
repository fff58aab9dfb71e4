/*
 * Dagger factory with no dependencies that obtains a LoadAdIdUseCase from BuzzAdBenefitModule on
 * every get; create hands out a single shared factory instance.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.auth.LoadAdIdUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzAdBenefitModule_ProvideLoadAdIdUseCaseFactory implements Factory<LoadAdIdUseCase> {
  @Override
  public LoadAdIdUseCase get() {
    return provideLoadAdIdUseCase();
  }

  public static BuzzAdBenefitModule_ProvideLoadAdIdUseCaseFactory create() {
    return LoadAdIdHolder.INSTANCE;
  }

  public static LoadAdIdUseCase provideLoadAdIdUseCase() {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideLoadAdIdUseCase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Initialised only when create first touches it, because of the JVM's class-loading rules.
   */
  private static final class LoadAdIdHolder {
    private static final BuzzAdBenefitModule_ProvideLoadAdIdUseCaseFactory INSTANCE = new BuzzAdBenefitModule_ProvideLoadAdIdUseCaseFactory();
  }
}
