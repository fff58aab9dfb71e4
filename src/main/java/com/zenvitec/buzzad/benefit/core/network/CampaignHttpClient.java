package com.zenvitec.buzzad.benefit.core.network;

import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResponse;

import h.d.k0;

import java.util.List;
import java.util.Map;

import n.z.f_2;
import n.z.u;

public interface CampaignHttpClient {
    /**
     * Every entry of queryMap is sent with the ads request, so callers control its full parameter
     * set.
     */
    @f_2("v3/ads")
    k0<AdResponse> requestAds(@u Map<String, String> queryMap);

    /**
     * This path ends in a slash and the ads path does not; keep each exactly as written.
     */
    @f_2("shopping/categories/")
    k0<List<String>> getCpsCategories();
}
