/*
 * Public entry points a host app calls, marked JvmStatic for Java callers: storing notification
 * bar preferences, a two-step referrer campaign report, an invite request, and forwarding a notify
 * action to FlowEventDispatcher. The campaign path first asks ApiApp whether an update is needed
 * and only then posts the referrer JSON through the private postReferrer. Results come back only
 * through the callbacks; nothing is returned or stored besides the preference writes.
 */
package com.zenrovel.sdk.cashbutton.core.external

import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.app.ResReferrer
import com.zenrovel.sdk.cashbutton.core.flow.FlowEventDispatcher
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.toMessage
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiApp
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiInvite

object ExternalConfiguer {
    internal const val NAME = "external:broad-cast"
    const val PAGE_EXTERNAL_INVITE_FRIEND = "page_external_invite_friend"
    const val PAGE_EXTERNAL_INVITE_REWARD = "page_external_invite_reward"
    const val PAGE_EXTERNAL_OFFERWALL = "page_external_offerwall"

    /**
     * Read once from useCashNotify when the object is first loaded; migrationStatusBarSetting does
     * not update it.
     */
    var useCash: Boolean = PrefRepository.NotificationBar.useCashNotify

    @JvmStatic
    fun migrationStatusBarSetting(useCash: Boolean = true, useCashNotify: Boolean = true) {
        PrefRepository.NotificationBar.useCash = useCash
        PrefRepository.NotificationBar.useCashNotify = useCashNotify
        // Logs each argument next to the value read back from PrefRepository after the write.
        LogTracer.i { "$NAME -> migrationStatusBarSetting : useCash:$useCash//${PrefRepository.NotificationBar.useCash}, useCashNotify:$useCashNotify/${PrefRepository.NotificationBar.useCashNotify}" }
    }

    @JvmStatic
    fun requestCampaign(
        referrerJsonStr: String,
        successCallback: (String) -> Unit = {},
        failure: (String) -> Unit = {}
    ) {
        ApiApp.getReferrerCheck(object : IEnvelopeCallback<ResReferrer> {
            override fun onSuccess(rv: ResReferrer) {
                // When needUpdate is false neither callback runs, so callers cannot tell a skipped
                // post from a pending one.
                if (rv.needUpdate) {
                    postReferrer(
                        referrerJsonStr = referrerJsonStr,
                        successCallback = successCallback,
                        failureCallback = failure
                    )
                }
            }

            override fun onFailure(failure: EnvelopeFailure) {
                failure("getReferrerCheck : ${failure.toMessage}")
            }
        })
    }

    private fun postReferrer(
        referrerJsonStr: String,
        successCallback: (String) -> Unit = {},
        failureCallback: (String) -> Unit = {}
    ) {
        ApiApp.postReferrer(
            referrerJsonStr = referrerJsonStr,
            callback = object : IEnvelopeCallback<ResVoid> {
                override fun onSuccess(rv: ResVoid) {
                    // The message is always the literal "success"; the ResVoid body is not used.
                    successCallback("success")
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    failureCallback("postReferrer : ${failure.toMessage}")
                }
            }
        )
    }

    @JvmStatic
    fun requestInviting(
        appID: String,
        userID: String,
        success: () -> Unit = {},
        failure: () -> Unit = {}
    ) {
        // appID and userID are passed on as given; no check for empty values happens here.
        ApiInvite.INSTANCE.getInviting(appID, userID, object : IEnvelopeCallback<ResVoid> {
            override fun onSuccess(rv: ResVoid) {
                success()
            }

            override fun onFailure(failure: EnvelopeFailure) {
                failure()
            }
        })
    }

    @JvmStatic
    fun requestNotifyAction() {
        FlowEventDispatcher.requestNotifyAction()
    }
}
