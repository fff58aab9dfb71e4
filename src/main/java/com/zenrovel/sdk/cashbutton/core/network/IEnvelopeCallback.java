/*
 * Receives either a parsed success object or an EnvelopeFailure for a request.
 */
package com.zenrovel.sdk.cashbutton.core.network;

import org.json.JSONException;

public interface IEnvelopeCallback<T extends EnvelopeSuccess> {

    void onSuccess(T data) throws JSONException;

    void onFailure(EnvelopeFailure failure);

}
