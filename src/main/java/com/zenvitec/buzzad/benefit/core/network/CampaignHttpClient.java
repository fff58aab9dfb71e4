/*
 * Retrofit interface whose methods each return a single-shot RxJava result: one fetches ads using
 * caller-built query parameters, the other fetches category names.
 */
package com.zenvitec.buzzad.benefit.core.network;

import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResponse;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface CampaignHttpClient {
    @GET("v3/ads")
    Single<AdResponse> requestAds(@QueryMap Map<String, String> queryMap);

    @GET("shopping/categories/")
    Single<List<String>> getCpsCategories();
}
