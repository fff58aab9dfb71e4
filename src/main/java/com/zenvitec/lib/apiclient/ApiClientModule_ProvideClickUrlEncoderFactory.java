/*
 * Supplies ClickUrlEncoder instances to Dagger by passing a Gson from its provider to
 * ApiClientModule.provideClickUrlEncoder. Each get() fetches Gson and calls the module afresh, and
 * a null result throws NullPointerException rather than being injected.
 */
package com.zenvitec.lib.apiclient;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiClientModule_ProvideClickUrlEncoderFactory implements Factory<ClickUrlEncoder> {
  private final ApiClientModule module;

  private final Provider<Gson> gsonProvider;

  public ApiClientModule_ProvideClickUrlEncoderFactory(ApiClientModule module,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  public static ApiClientModule_ProvideClickUrlEncoderFactory create(ApiClientModule module,
      Provider<Gson> gsonProvider) {
    return new ApiClientModule_ProvideClickUrlEncoderFactory(module, gsonProvider);
  }

  /**
   * Static form of get() that takes both dependencies directly and applies the same non-null
   * check.
   */
  public static ClickUrlEncoder provideClickUrlEncoder(ApiClientModule instance, Gson gson) {
    return Preconditions.checkNotNull(instance.provideClickUrlEncoder(gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ClickUrlEncoder get() {
    return provideClickUrlEncoder(module, gsonProvider.get());
  }
}
