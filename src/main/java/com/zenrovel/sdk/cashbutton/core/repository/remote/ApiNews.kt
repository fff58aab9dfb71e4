/*
 * Wraps the news endpoints. Each call builds one Envelope from an HTTP method, a path, the version
 * string "1.0.0", BEARER authorization and a parameter map. It then passes the Envelope to enqueue
 * with the expected response class and the caller's callback. The object holds no state: appID and
 * userID are read at the moment of each call.
 */
package com.zenrovel.sdk.cashbutton.core.repository.remote

import com.zenrovel.sdk.cashbutton.CashButtonConfig
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.entity.network.response.news.ResNews
import com.zenrovel.sdk.cashbutton.core.entity.network.response.news.ResNewsList
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback

internal object ApiNews {

    fun getNews(newsID: String, response: IEnvelopeCallback<in ResNews>) {
        Envelope(
                Envelope.MethodType.GET,
                "/news/content",
                "1.0.0",
                Envelope.AuthorizationType.BEARER,
                null,
                hashMapOf(
                        Pair("newsID", newsID),
                        Pair("appID", CashButtonConfig.appID),
                        Pair("userID", AppConstants.Account.userID)
                )
        ).enqueue(ResNews::class.java, response)
    }

    /**
     * Only the page number is sent here, with no appID or userID. page defaults to 1, so a caller
     * that omits it asks for the first page.
     */
    fun getNewsList(page: Int = 1, response: IEnvelopeCallback<in ResNewsList>) {
        Envelope(
                Envelope.MethodType.GET,
                "/news/contents",
                "1.0.0",
                Envelope.AuthorizationType.BEARER,
                null,
                hashMapOf(
                        Pair("page", page)
                )
        ).enqueue(ResNewsList::class.java, response)
    }

    /**
     * Takes the same three parameters as getNews but sends them with POST to the reward path, and
     * the reply is parsed as ResNews.
     */
    fun postNewsReward(newsID: String, response: IEnvelopeCallback<in ResNews>) {
        Envelope(
                Envelope.MethodType.POST,
                "/news/reward",
                "1.0.0",
                Envelope.AuthorizationType.BEARER,
                null,
                hashMapOf(
                        Pair("newsID", newsID),
                        Pair("appID", CashButtonConfig.appID),
                        Pair("userID", AppConstants.Account.userID)
                )
        ).enqueue(ResNews::class.java, response)
    }
}
