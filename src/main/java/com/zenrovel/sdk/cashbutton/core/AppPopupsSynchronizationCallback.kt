/*
 * Receives the popup-list network result, stores its popup items in AppDataStore.AppPopups on
 * success, and runs the supplied callback whether the request succeeded or failed.
 */
package com.zenrovel.sdk.cashbutton.core

import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.ResPopup
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback

internal class AppPopupsSynchronizationCallback(
    private val callback: () -> Unit
) : IEnvelopeCallback<ResPopup> {
    /**
     * Failure leaves the stored popups untouched.
     */
    override fun onFailure(failure: EnvelopeFailure) {
        this@AppPopupsSynchronizationCallback.callback.invoke()
    }

    override fun onSuccess(envelope: ResPopup) {
        AppDataStore.AppPopups.fillPopupNoticeItems(items = envelope.popupItems)
        this@AppPopupsSynchronizationCallback.callback.invoke()
    }
}
