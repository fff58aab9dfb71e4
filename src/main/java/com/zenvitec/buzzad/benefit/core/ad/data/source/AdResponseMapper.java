/*
 * Stateless singleton used as the flatMap step for ad responses. It wraps each AdResponse in a
 * Single whose outcome ResultSubscriber decides only when that Single is subscribed, so the check
 * runs lazily.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source;

import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResponse;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResult;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class AdResponseMapper implements Function<AdResponse, Single<AdResult>> {
    public static final AdResponseMapper INSTANCE = new AdResponseMapper();

    @Override
    public final Single<AdResult> apply(AdResponse adResponse) {
        Intrinsics.checkParameterIsNotNull(adResponse, "adResponse");
        return Single.create(new ResultSubscriber(adResponse));
    }
}
