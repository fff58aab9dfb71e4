/*
 * Parses a single news response into one NewsItemEntity held in newsItem, which stays null until
 * makeBody runs.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.news

import com.zenrovel.sdk.cashbutton.core.entity.network.response.news.item.NewsItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess

import org.json.JSONObject

class ResNews : EnvelopeSuccess() {
    var newsItem: NewsItemEntity? =null
        private set
    @Throws(Exception::class)
    override fun makeBody(
        responseValue: String
    ) {
        JSONObject(responseValue).apply {
            // Only newsID, title, link and isReward are read, so image, description and author
            // stay empty and pubDate stays null.
            newsItem = NewsItemEntity(
                newsID = toStringValue("newsID"),
                title = toStringValue("title"),
                link = toStringValue("link"),
                isReward = toBooleanValue("isReward")
            )
        }
    }
}
