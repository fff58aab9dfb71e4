/*
 * Entry point for point data: holds a PointRepository and returns its app-config and balance
 * Singles unchanged. Callers subscribe to start the request and get results on the IO thread
 * unless they add observeOn.
 */
package com.zenvitec.lib.point.domain;

import com.zenvitec.lib.point.domain.model.PointAppConfig;
import com.zenvitec.lib.point.domain.repository.PointRepository;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

public final class PointUseCase {

    private final PointRepository repository;

    public PointUseCase(final PointRepository repository) {
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
    }

    public final Single<PointAppConfig> getAppConfig() {
        return repository.getAppConfig();
    }

    public final Single<Integer> getBalance() {
        return repository.getBalance();
    }
}
