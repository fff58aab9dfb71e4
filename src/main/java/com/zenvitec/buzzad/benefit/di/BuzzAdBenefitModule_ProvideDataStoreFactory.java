package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.io.DataStore;

import g.c.b;
import g.c.e_2;

import i.a.a;

public final class BuzzAdBenefitModule_ProvideDataStoreFactory implements b<DataStore> {
  private final a<Context> contextProvider;

  private final a<String> nameProvider;

  public BuzzAdBenefitModule_ProvideDataStoreFactory(a<Context> contextProvider,
      a<String> nameProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
  }

  @Override
  public DataStore get() {
    // Context and name are both read from their providers on every call, so successive calls may
    // build stores for different names.
    return provideDataStore(contextProvider.get(), nameProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideDataStoreFactory create(a<Context> contextProvider,
      a<String> nameProvider) {
    return new BuzzAdBenefitModule_ProvideDataStoreFactory(contextProvider, nameProvider);
  }

  public static DataStore provideDataStore(Context context, String name) {
    return e_2.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideDataStore(context, name), "Cannot return null from a non-@Nullable @Provides method");
  }
}
