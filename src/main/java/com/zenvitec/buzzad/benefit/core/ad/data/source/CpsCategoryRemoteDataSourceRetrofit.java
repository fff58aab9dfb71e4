/*
 * Network data source that requests the CPS category list through a Retrofit-created
 * CampaignHttpClient. The call has a five-second limit, runs on the io scheduler and delivers its
 * result on the main thread.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source;

import com.zenvitec.buzzad.benefit.core.network.CampaignHttpClient;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public final class CpsCategoryRemoteDataSourceRetrofit implements CpsCategoryDataSource {
    private final Retrofit retrofit;

    public CpsCategoryRemoteDataSourceRetrofit(Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        this.retrofit = retrofit;
    }

    @Override
    public Single<List<String>> fetchCpsCategories() {
        // If no result arrives within 5000 ms, the Single fails with a TimeoutException instead of
        // waiting for the request to finish.
        Single<List<String>> subscribeOn = retrofit.create(CampaignHttpClient.class).getCpsCategories().timeout(5000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Intrinsics.checkExpressionValueIsNotNull(subscribeOn, "httpClient.getCpsCategor…dSchedulers.mainThread())");
        return subscribeOn;
    }
}
