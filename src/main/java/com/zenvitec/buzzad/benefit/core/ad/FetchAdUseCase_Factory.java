/*
 * Dagger factory that builds a FetchAdUseCase from two providers, one for the ad repository and
 * one for the session repository.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FetchAdUseCase_Factory implements Factory<FetchAdUseCase> {
  private final Provider<AdRepository> adRepositoryProvider;

  private final Provider<BuzzAdSessionRepository> sessionRepositoryProvider;

  public FetchAdUseCase_Factory(Provider<AdRepository> adRepositoryProvider,
      Provider<BuzzAdSessionRepository> sessionRepositoryProvider) {
    this.adRepositoryProvider = adRepositoryProvider;
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  @Override
  public FetchAdUseCase get() {
    // Each get() asks both providers again and returns a new use case. Whether the repositories
    // are shared depends on how those providers are scoped.
    return newInstance(adRepositoryProvider.get(), sessionRepositoryProvider.get());
  }

  public static FetchAdUseCase_Factory create(Provider<AdRepository> adRepositoryProvider,
      Provider<BuzzAdSessionRepository> sessionRepositoryProvider) {
    // Unlike the no-argument factories, create() makes a new factory each time, because each one
    // holds its own providers.
    return new FetchAdUseCase_Factory(adRepositoryProvider, sessionRepositoryProvider);
  }

  /**
   * newInstance builds the use case straight from ready repositories, with no providers involved.
   */
  public static FetchAdUseCase newInstance(AdRepository adRepository,
      BuzzAdSessionRepository sessionRepository) {
    return new FetchAdUseCase(adRepository, sessionRepository);
  }
}
