/*
 * Supplies AdServiceApi instances to Dagger by calling ApiClientModule.provideAdServiceApi with a
 * Retrofit taken from its provider. get() asks the provider for a Retrofit on every call and
 * passes it on, so whether results are shared depends on the module and the provider. A null from
 * the module throws NullPointerException with the given message instead of being injected.
 */
package com.zenvitec.lib.apiclient;

import com.zenvitec.lib.apiclient.feature.ad.AdServiceApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiClientModule_ProvideAdServiceApiFactory implements Factory<AdServiceApi> {
  private final ApiClientModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiClientModule_ProvideAdServiceApiFactory(ApiClientModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ApiClientModule_ProvideAdServiceApiFactory create(ApiClientModule module,
      Provider<Retrofit> retrofitProvider) {
    // Same as calling the constructor, and it keeps both references for later get() calls.
    return new ApiClientModule_ProvideAdServiceApiFactory(module, retrofitProvider);
  }

  /**
   * Usable without a factory instance, and the null check applies here just as in get().
   */
  public static AdServiceApi provideAdServiceApi(ApiClientModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideAdServiceApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AdServiceApi get() {
    return provideAdServiceApi(module, retrofitProvider.get());
  }
}
