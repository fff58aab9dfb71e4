/*
 * Declares the two reads that the repository passes through, each returning a Single with one
 * value.
 */
package com.zenvitec.lib.point.data.source;

import com.zenvitec.lib.point.domain.model.PointAppConfig;

import io.reactivex.Single;

public interface PointDataSource {

    Single<PointAppConfig> getAppConfig();
    Single<Integer> getBalance();
}
