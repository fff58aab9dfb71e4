/*
 * Dagger factory that turns a Context from its provider into a Volley RequestQueue, through
 * BuzzAdBenefitModule, each time get is called; the static provide method skips the provider.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.android.volley.RequestQueue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BuzzAdBenefitModule_ProvideRequestQueueFactory implements Factory<RequestQueue> {
  private final Provider<Context> contextProvider;

  public BuzzAdBenefitModule_ProvideRequestQueueFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestQueue get() {
    // Nothing is cached here; each call asks the module again with a freshly fetched Context.
    return provideRequestQueue(contextProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideRequestQueueFactory create(
      Provider<Context> contextProvider) {
    return new BuzzAdBenefitModule_ProvideRequestQueueFactory(contextProvider);
  }

  public static RequestQueue provideRequestQueue(Context context) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideRequestQueue(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
