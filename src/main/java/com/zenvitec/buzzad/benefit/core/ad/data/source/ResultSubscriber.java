/*
 * Decides the outcome of one ad response when its Single is subscribed. A missing result becomes
 * an ApiException of type SERVER_ERROR; otherwise the ads and paging key are copied into an
 * AdResult.
 */
package com.zenvitec.buzzad.benefit.core.ad.data.source;

import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResponse;
import com.zenvitec.buzzad.benefit.core.ad.domain.model.AdResult;
import com.zenvitec.buzzad.benefit.core.network.ApiException;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

final class ResultSubscriber implements SingleOnSubscribe<AdResult> {
    final AdResponse response;

    @Override
    public final void subscribe(SingleEmitter<AdResult> emitter) {
        Intrinsics.checkParameterIsNotNull(emitter, "emitter");
        // getResult is called again in the else branch, so it must return the same non-null value
        // each time.
        if (this.response.getResult() == null) {
            emitter.onError(new ApiException(ApiException.ErrorType.SERVER_ERROR));
        } else {
            emitter.onSuccess(new AdResult(this.response.getResult().getAds(), this.response.getResult().getPagingKey()));
        }
    }

    ResultSubscriber(AdResponse adResponse) {
        this.response = adResponse;
    }
}
