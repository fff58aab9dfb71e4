package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;

import g.c.b;
import g.c.e_2;

import i.a.a;

/**
 * Reads the core from its provider on every get() and asks BuzzAdBenefitModule for the session
 * repository. This factory caches nothing.
 */
public final class BuzzAdBenefitModule_ProvideBuzzAdSessionRepositoryFactory implements b<BuzzAdSessionRepository> {
  private final a<BuzzAdBenefitCore> coreProvider;

  public BuzzAdBenefitModule_ProvideBuzzAdSessionRepositoryFactory(
      a<BuzzAdBenefitCore> coreProvider) {
    this.coreProvider = coreProvider;
  }

  @Override
  public BuzzAdSessionRepository get() {
    return provideBuzzAdSessionRepository(coreProvider.get());
  }

  public static BuzzAdBenefitModule_ProvideBuzzAdSessionRepositoryFactory create(
      a<BuzzAdBenefitCore> coreProvider) {
    return new BuzzAdBenefitModule_ProvideBuzzAdSessionRepositoryFactory(coreProvider);
  }

  public static BuzzAdSessionRepository provideBuzzAdSessionRepository(BuzzAdBenefitCore core) {
    return e_2.checkNotNull(BuzzAdBenefitModule.INSTANCE.provideBuzzAdSessionRepository(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
