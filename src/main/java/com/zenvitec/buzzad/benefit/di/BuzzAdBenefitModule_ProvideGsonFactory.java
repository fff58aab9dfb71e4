/*
 * Dagger factory for Gson with no inputs; every get delegates to BuzzAdBenefitModule, and create
 * returns one shared factory that is built lazily.
 */
package com.zenvitec.buzzad.benefit.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BuzzAdBenefitModule_ProvideGsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return provideGson();
  }

  public static BuzzAdBenefitModule_ProvideGsonFactory create() {
    return GsonHolder.INSTANCE;
  }

  public static Gson provideGson() {
    return Preconditions.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Holder idiom: the JVM builds the instance thread-safely on the first call to create, without
   * locking.
   */
  private static final class GsonHolder {
    private static final BuzzAdBenefitModule_ProvideGsonFactory INSTANCE = new BuzzAdBenefitModule_ProvideGsonFactory();
  }
}
