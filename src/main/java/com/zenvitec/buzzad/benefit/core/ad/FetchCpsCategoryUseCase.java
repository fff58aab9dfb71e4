/*
 * Fetches the list of CPS category names by passing the call straight to the CPS category
 * repository.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.ad.domain.repository.CpsCategoryRepository;

import io.reactivex.Single;

import java.util.List;

public final class FetchCpsCategoryUseCase {
    private final CpsCategoryRepository cpsCategoryRepository;

    public final Single<List<String>> invoke() {
        // Returns the repository's Single as it is, with no scheduler or error handling added
        // here.
        return cpsCategoryRepository.fetchCpsCategories();
    }

    public FetchCpsCategoryUseCase(CpsCategoryRepository cpsCategoryRepository) {
        super();
        this.cpsCategoryRepository = cpsCategoryRepository;
    }
}
