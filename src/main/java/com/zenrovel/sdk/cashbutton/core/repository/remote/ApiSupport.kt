/*
 * Wraps the support endpoints the same way the news calls do: one Envelope per call, enqueued with
 * the expected response class and the caller's callback. Authorization depends on the endpoint.
 * The contact-reward calls use BEARER, while the notice and popup reads use BASIC and send no
 * userID. The object holds no state, and config values are read at call time.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.network.request.support.ReqContactReward
import com.zenrovel.sdk.cashbutton.core.entity.network.response.ResVoid
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.ResContactRewardList
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.ResNotice
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.ResNoticeList
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.ResPopup
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback

internal object ApiSupport {

    fun getContactRewards(response: IEnvelopeCallback<in ResContactRewardList>) {
        Envelope(
                Envelope.MethodType.GET,
                "/support/contact/rewards",
                "1.0.0",
                Envelope.AuthorizationType.BEARER,
                null,
                hashMapOf(
                        Pair("appID", CashButtonConfig.appID),
                        Pair("userID", AppConstants.Account.userID)
                )
        ).enqueue(ResContactRewardList::class.java, response)
    }

    /**
     * Sends only noticeID, with BASIC authorization.
     */
    fun getNotice(noticeID: String, response: IEnvelopeCallback<in ResNotice>) {
        Envelope(
                Envelope.MethodType.GET,
                "/support/notice",
                "1.0.0",
                Envelope.AuthorizationType.BASIC,
                null,
                hashMapOf(
                        Pair("noticeID", noticeID)
                )
        ).enqueue(ResNotice::class.java, response)
    }

    /**
     * Paging here counts items rather than pages. The defaults, offset 0 and limit 50, ask for the
     * first 50 notices, and offset 50 would ask for the next 50.
     */
    fun getNotices(offset: Int = 0, limit: Int = 50, response: IEnvelopeCallback<in ResNoticeList>) {
        Envelope(
                Envelope.MethodType.GET,
                "/support/notices",
                "1.0.0",
                Envelope.AuthorizationType.BASIC,
                null,
                hashMapOf(
                        Pair("appID", CashButtonConfig.appID),
                        Pair("offset", offset),
                        Pair("limit", limit)
                )
        ).enqueue(ResNoticeList::class.java, response)
    }

    /**
     * This is the only call here that passes version "1.1.0" instead of "1.0.0", and it sends just
     * appID.
     */
    fun getPopups(response: IEnvelopeCallback<in ResPopup>) {
        Envelope(
                Envelope.MethodType.GET,
                "/support/popups",
                "1.1.0",
                Envelope.AuthorizationType.BASIC,
                null,
                hashMapOf(
                        Pair("appID", CashButtonConfig.appID)
                )
        ).enqueue(ResPopup::class.java, response)
    }

    /**
     * The parameter map comes from reqEntity.bodyArgs rather than being built here, so
     * ReqContactReward decides what is sent. The reply is parsed as ResVoid.
     */
    fun postContactReward(reqEntity: ReqContactReward, response: IEnvelopeCallback<in ResVoid>) {
        Envelope(
                Envelope.MethodType.POST,
                "/support/contact/reward",
                "1.0.0",
                Envelope.AuthorizationType.BEARER,
                null,
                reqEntity.bodyArgs
        ).enqueue(ResVoid::class.java, response)
    }
}
