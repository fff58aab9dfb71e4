/*
 * Retrofit declarations for the ad endpoints, each returning an RxJava Single of the full HTTP
 * Response so callers can read status codes as well as bodies.
 */
package com.zenvitec.lib.apiclient.feature.ad;

import com.zenvitec.lib.apiclient.model.ResponseRaw;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AdServiceApi {
    @GET("v3/ads")
    Single<Response<ResponseRaw<AdsResponse>>> requestAds(@QueryMap Map<String, String> options);

    @GET
    Single<Response<VideoAdMetadataEntity>> requestVideoAdMetadata(@Url String url);
}
