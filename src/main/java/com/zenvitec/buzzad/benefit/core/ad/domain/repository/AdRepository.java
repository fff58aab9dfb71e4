package com.zenvitec.buzzad.benefit.core.ad.domain.repository;

import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdRequest;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResult;

import io.reactivex.Single;

/**
 * Domain-side contract for fetching one page of ads.
 */
public interface AdRepository {
    Single<AdResult> fetchAds(AdRequest adRequest);
}
