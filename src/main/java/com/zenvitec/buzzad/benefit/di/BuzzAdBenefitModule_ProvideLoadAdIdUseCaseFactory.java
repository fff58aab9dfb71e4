package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.auth.LoadAdIdUseCase;

import g.c.b;
import g.c.e_2;

public final class BuzzAdBenefitModule_ProvideLoadAdIdUseCaseFactory implements b<LoadAdIdUseCase> {
  @Override
  public LoadAdIdUseCase get() {
    return provideLoadAdIdUseCase();
  }

  public static BuzzAdBenefitModule_ProvideLoadAdIdUseCaseFactory create() {
    // The factory takes no inputs, so create() always hands back the shared holder INSTANCE,
    // created the first time the holder is touched.
    return LoadAdIdHolder.INSTANCE;
  }

  public static LoadAdIdUseCase provideLoadAdIdUseCase() {
    return e_2.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideLoadAdIdUseCase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class LoadAdIdHolder {
    private static final BuzzAdBenefitModule_ProvideLoadAdIdUseCaseFactory INSTANCE = new BuzzAdBenefitModule_ProvideLoadAdIdUseCaseFactory();
  }
}
