/*
 * Dagger factory that builds a FetchCpsCategoryUseCase from a provider of the CPS category
 * repository.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.ad.domain.repository.CpsCategoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FetchCpsCategoryUseCase_Factory implements Factory<FetchCpsCategoryUseCase> {
  private final Provider<CpsCategoryRepository> cpsCategoryRepositoryProvider;

  public FetchCpsCategoryUseCase_Factory(Provider<CpsCategoryRepository> cpsCategoryRepositoryProvider) {
    this.cpsCategoryRepositoryProvider = cpsCategoryRepositoryProvider;
  }

  @Override
  public FetchCpsCategoryUseCase get() {
    // The repository provider is asked again on every get(), and each call returns a new use case.
    // Whether the repository instance is shared depends on the provider's scoping.
    return newInstance(cpsCategoryRepositoryProvider.get());
  }

  public static FetchCpsCategoryUseCase_Factory create(
      Provider<CpsCategoryRepository> cpsCategoryRepositoryProvider) {
    return new FetchCpsCategoryUseCase_Factory(cpsCategoryRepositoryProvider);
  }

  /**
   * Builds the use case straight from a ready repository, without going through a provider.
   */
  public static FetchCpsCategoryUseCase newInstance(CpsCategoryRepository cpsCategoryRepository) {
    return new FetchCpsCategoryUseCase(cpsCategoryRepository);
  }
}
