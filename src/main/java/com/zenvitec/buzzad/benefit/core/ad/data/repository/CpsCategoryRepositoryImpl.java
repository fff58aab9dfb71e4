/*
 * Repository that fulfils CpsCategoryRepository by passing each category request straight to the
 * injected data source. It adds no caching or mapping of its own.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.repository;

import com.zenvitec.buzzad.benefit.core.ad.data.source.CpsCategoryDataSource;
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.CpsCategoryRepository;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CpsCategoryRepositoryImpl implements CpsCategoryRepository {
    private final CpsCategoryDataSource dataSource;

    public CpsCategoryRepositoryImpl(CpsCategoryDataSource cpsCategoryDataSource) {
        // Throws at construction if the data source is null, so later fetches never reach a null
        // field.
        Intrinsics.checkParameterIsNotNull(cpsCategoryDataSource, "cpsCategoryDataSource");
        dataSource = cpsCategoryDataSource;
    }

    @Override
    public Single<List<String>> fetchCpsCategories() {
        return this.dataSource.fetchCpsCategories();
    }
}
