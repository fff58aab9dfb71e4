/*
 * Implements PointRepository by passing both calls straight to the PointDataSource given at
 * construction. The Singles it returns are the data source's own and keep their scheduling and
 * error handling.
 */
package com.zenvitec.lib.point.data.repository;

import com.zenvitec.lib.point.data.source.PointDataSource;
import com.zenvitec.lib.point.domain.model.PointAppConfig;
import com.zenvitec.lib.point.domain.repository.PointRepository;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

public final class PointRepositoryImpl implements PointRepository {

    private final PointDataSource pointDataSource;

    public PointRepositoryImpl(final PointDataSource pointDataSource) {
        // A null data source fails here instead of on the first call.
        Intrinsics.checkParameterIsNotNull(pointDataSource, "pointDataSource");
        this.pointDataSource = pointDataSource;
    }

    @Override
    public Single<PointAppConfig> getAppConfig() {
        return pointDataSource.getAppConfig();
    }

    @Override
    public Single<Integer> getBalance() {
        return pointDataSource.getBalance();
    }
}
