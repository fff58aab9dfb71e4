/*
 * Fetches the app config and point balance through PointServiceApi, wrapping each blocking call in
 * a Single that runs on the RxJava IO scheduler. The constructor adds the auth and encoding
 * headers to the API's client, so every later request from that client carries them. Nothing is
 * requested until a Single is subscribed, and each subscription sends a new request.
 */
package com.zenvitec.lib.point.data.source;

import com.zenvitec.lib.point.data.mapper.AppConfigMapper;
import com.zenvitec.lib.point.domain.model.PointAppConfig;
import com.zenvitec.point.api.PointServiceApi;
import com.zenvitec.point.model.V1GetAppConfigResponse;
import com.zenvitec.point.model.V1GetBalanceResponse;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

public final class PointRemoteDataSource implements PointDataSource {

    private final PointServiceApi pointServiceApi;

    public PointRemoteDataSource(PointServiceApi pointServiceApi, String authToken) {
        Intrinsics.checkParameterIsNotNull(pointServiceApi, "pointServiceApi");
        Intrinsics.checkParameterIsNotNull(authToken, "authToken");
        this.pointServiceApi = pointServiceApi;

        // Asks the server to send the response body without compression.
        pointServiceApi.getApiClient().addDefaultHeader("accept-encoding", "identity");
        // Sends the token as a bearer credential, so token abc123 gives the header value "Bearer
        // abc123".
        pointServiceApi.getApiClient().addDefaultHeader("Authorization",
                "Bearer " + authToken);
    }

    @Override
    public Single<PointAppConfig> getAppConfig() {
        Single<PointAppConfig> single = Single.create(new SingleOnSubscribe<PointAppConfig>() {
            @Override
            public final void subscribe(SingleEmitter<PointAppConfig> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                try {
                    final AppConfigMapper mapper = new AppConfigMapper();
                    // This call blocks on the network, so it runs on an IO thread because of the
                    // subscribeOn below.
                    final V1GetAppConfigResponse appConfig = pointServiceApi.getAppConfig();
                    Intrinsics.checkExpressionValueIsNotNull(appConfig, "pointServiceApi.appConfig");
                    final PointAppConfig transformAppConfig = mapper.transformFrom(appConfig);
                    it.onSuccess(transformAppConfig);
                } catch (Throwable e) {
                    // Drops the error once the subscriber has disposed, since onError at that
                    // point would pass it to RxJava's global error handler.
                    if (!it.isDisposed()) {
                        it.onError(e);
                    }
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.create<PointAppCo\u2026}\n            }\n        }");
        // Moves the subscribe work, and with it the request, off the caller's thread onto the
        // shared IO pool.
        Single<PointAppConfig> result = single.subscribeOn(Schedulers.io());
        Intrinsics.checkExpressionValueIsNotNull(result, "single.subscribeOn(Schedulers.io())");
        return result;
    }

    @Override
    public Single<Integer> getBalance() {
        Single<Integer> single = Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public final void subscribe(SingleEmitter<Integer> it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                try {
                    final V1GetBalanceResponse balance = pointServiceApi.getBalance();
                    Intrinsics.checkExpressionValueIsNotNull(balance, "pointServiceApi.balance");
                    // A null or non-numeric amount throws NumberFormatException, and the catch
                    // passes it to onError.
                    final int intBalance = Integer.parseInt(balance.getAmount());
                    it.onSuccess(intBalance);
                } catch (Exception e) {
                    if (!it.isDisposed()) {
                        it.onError(e);
                    }
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(single, "Single.create<Int> {\n   \u2026)\n            }\n        }");
        Single<Integer> result = single.subscribeOn(Schedulers.io());
        Intrinsics.checkExpressionValueIsNotNull(result, "single.subscribeOn(Schedulers.io())");
        return result;
    }
}
