/*
 * Wraps a PointUseCase to expose the point configuration and the balance, either as RxJava Singles
 * or through a callback listener. getAppConfig maps the use case's configuration into a
 * BuzzAdPointConfig via AppConfigMapper2.
 */
package com.zenvitec.buzzad.benefit.core.point;

import com.zenvitec.lib.point.domain.PointUseCase;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

public final class PointManager {
    private final PointUseCase pointUseCase;

    public PointManager(PointUseCase pointUseCase) {
        Intrinsics.checkParameterIsNotNull(pointUseCase, "pointUseCase");
        this.pointUseCase = pointUseCase;
    }

    public final Single<BuzzAdPointConfig> getAppConfig() {
        Single config = this.pointUseCase.getAppConfig().map(AppConfigMapper2.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(config, "pointUseCase.getAppConfi…e\n            )\n        }");
        return config;
    }

    public final Single<Integer> getBalance() {
        return this.pointUseCase.getBalance();
    }

    public final void getBalance(OnPointLoadedListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        // Subscribes at once without keeping the Disposable; the balance goes to onPointLoaded and
        // any error goes to onError of the same listener.
        this.pointUseCase.getBalance().subscribe(new BalanceSuccessConsumer(listener), new BalanceErrorConsumer(listener));
    }
}
