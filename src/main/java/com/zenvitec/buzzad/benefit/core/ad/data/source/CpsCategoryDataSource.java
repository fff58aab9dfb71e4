/*
 * Source contract for the list of CPS category strings, delivered as a Single.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source;

import io.reactivex.Single;

import java.util.List;

public interface CpsCategoryDataSource {
    Single<List<String>> fetchCpsCategories();
}
