package com.zenvitec.lib.point.domain.repository;

import com.zenvitec.lib.point.domain.model.PointAppConfig;

import io.reactivex.Single;

/**
 * Where the point settings and the user's balance come from.
 */
public interface PointRepository {
    Single<PointAppConfig> getAppConfig();

    Single<Integer> getBalance();
}
