/*
 * Fetches ads over HTTP. fetchAds turns an AdRequest into a flat string map of parameters through
 * buildParams, sends it with a Retrofit-created CampaignHttpClient, and passes the response to
 * AdResponseMapper, which yields an AdResult or a server error. The network call runs on the io
 * scheduler and results arrive on the Android main thread. The context, app id and Retrofit
 * instance are fixed at construction and shared by every request.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdRequest;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResult;
import com.zenvitec.buzzad.benefit.core.network.CampaignHttpClient;
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import retrofit2.Retrofit;

public final class AdRemoteDataSourceRetrofit implements AdDataSource {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final Context context;
    private final String appId;
    private final Retrofit retrofit;

    @Override
    public Single<AdResult> fetchAds(AdRequest adRequest) {
        Intrinsics.checkParameterIsNotNull(adRequest, "adRequest");
        // A new CampaignHttpClient proxy is created from Retrofit on each call. Because flatMap
        // comes after observeOn, the AdResponseMapper step runs on the main thread.
        Single<AdResult> flatMap = retrofit.create(CampaignHttpClient.class).requestAds(buildParams(this.context, this.appId, adRequest)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(AdResponseMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(flatMap, "httpClient.requestAds(bu…}\n            }\n        }");
        return flatMap;
    }

    private Map<String, String> buildParams(Context context, String appId, AdRequest adRequest) {
        ParamsBuilder builder = new ParamsBuilder(context);
        // The anonymous key is added only for anonymous requests, and size only when it is
        // non-null, so unset values leave no key here.
        if (adRequest.isAnonymous()) {
            builder.add(ParamsBuilder.Key.Anonymous, "true");
            BuzzLog.Companion.d("AdRequest", "Request ads anonymously");
        }
        if (adRequest.getSize() != null) {
            builder.add(ParamsBuilder.Key.Size, String.valueOf(adRequest.getSize()));
        }
        // Several keys are added without a value argument, so their values come from the
        // ParamsBuilder built with the context. Request-specific fields come from adRequest and
        // the app id from this instance. compact() is applied just before build().
        Map<String, String> map = builder.add(ParamsBuilder.Key.OsVersion).add(ParamsBuilder.Key.UserAgent).add(ParamsBuilder.Key.AppId, appId).add(ParamsBuilder.Key.UnitId, adRequest.getUnitId()).add(ParamsBuilder.Key.SdkVersion).add(ParamsBuilder.Key.Locale).add(ParamsBuilder.Key.TimeZone).add(ParamsBuilder.Key.DeviceName).add(ParamsBuilder.Key.Types, adRequest.getSupportedTypes()).add(ParamsBuilder.Key.MccMnc).add(ParamsBuilder.Key.NetworkType).userProfile(adRequest.getUserProfile()).pagingKey(adRequest.getPagingKey()).add(ParamsBuilder.Key.RevenueTypes, adRequest.getRevenueTypes()).add(ParamsBuilder.Key.CpsCategory, adRequest.getCpsCategory()).compact().build();
        Intrinsics.checkExpressionValueIsNotNull(map, "builder.add(ParamsBuilde…ct()\n            .build()");
        return map;
    }

    public AdRemoteDataSourceRetrofit(Context context, String appId, Retrofit retrofit) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(appId, "appId");
        Intrinsics.checkParameterIsNotNull(retrofit, "retrofit");
        this.context = context;
        this.appId = appId;
        this.retrofit = retrofit;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
