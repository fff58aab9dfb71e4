/*
 * Domain-side contract for loading CPS category names as one asynchronous list.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.repository;

import io.reactivex.Single;

import java.util.List;

public interface CpsCategoryRepository {
    Single<List<String>> fetchCpsCategories();
}
