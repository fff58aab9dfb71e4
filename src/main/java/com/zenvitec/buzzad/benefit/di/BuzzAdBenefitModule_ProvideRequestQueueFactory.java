package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import f.b.a.o;

import g.c.b;
import g.c.e_2;

import i.a.a;

public final class BuzzAdBenefitModule_ProvideRequestQueueFactory implements b<o> {
  private final a<Context> contextProvider;

  public BuzzAdBenefitModule_ProvideRequestQueueFactory(a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public o get() {
    // Resolves the Context on every call. A queue is requested from the module each time unless
    // the module itself reuses one.
    return provideRequestQueue(contextProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideRequestQueueFactory create(
      a<Context> contextProvider) {
    return new BuzzAdBenefitModule_ProvideRequestQueueFactory(contextProvider);
  }

  public static o provideRequestQueue(Context context) {
    return e_2.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideRequestQueue(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
