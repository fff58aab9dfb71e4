package com.zenvitec.buzzad.benefit.core.ad.data.source;

import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdRequest;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResult;

import io.reactivex.Single;

/**
 * Source of ads, one page per call.
 */
public interface AdDataSource {
    Single<AdResult> fetchAds(AdRequest adRequest);
}
