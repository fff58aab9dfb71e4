/*
 * Implements the domain AdRepository by handing each fetch to the AdDataSource. It adds no
 * caching, mapping or error handling. The Single from the source, failures included, reaches the
 * caller unchanged.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.repository;

import com.zenvitec.buzzad.benefit.core.ad.data.source.AdDataSource;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdRequest;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResult;
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository;

import io.reactivex.Single;

/**
 * Passes ad requests straight to the data source.
 */
public final class AdRepositoryImpl implements AdRepository {
    private final AdDataSource dataSource;

    public AdRepositoryImpl(AdDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Single<AdResult> fetchAds(AdRequest adRequest) {
        return dataSource.fetchAds(adRequest);
    }
}
