/*
 * Parses a paged news list. makeBody reads the page, scroll, cash and hasMore values, then turns
 * each items element into a NewsItemEntity appended to newsItems. Each entity gets image,
 * description, author and pubDate but no link or isReward, which keep their defaults.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.news

import com.zenrovel.sdk.cashbutton.core.entity.network.response.news.item.NewsItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toJSONArrayValue
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess

import org.json.JSONObject

class ResNewsList : EnvelopeSuccess() {
    var newsItems: MutableList<NewsItemEntity> = mutableListOf()
        private set

    /**
     * The starting values 1, 80, 1 and true last only until makeBody, which assigns all four with
     * no has check.
     */
    var page: Int = 1
        private set

    var scroll: Int = 80
        private set

    var cash: Int = 1
        private set

    var hasMore: Boolean = true
        private set

    @Throws(Exception::class)
    override fun makeBody(
        responseValue: String
    ) {
        JSONObject(responseValue).apply {
            page = toIntValue("page")
            scroll = toIntValue("scroll")
            cash = toIntValue("cash")
            hasMore = toBooleanValue("hasMore")
            // The safe call skips the loop when toJSONArrayValue returns null. Two item objects
            // add two entities after any entities left by an earlier call.
            toJSONArrayValue("items")?.until { item ->
                newsItems.add(
                    NewsItemEntity(
                        newsID = item.toStringValue("newsID"),
                        title = item.toStringValue("title"),
                        image = item.toStringValue("image"),
                        description = item.toStringValue("description"),
                        author = item.toStringValue("author"),
                        pubDate = item.toDateTimeValue("pubDate")
                    )
                )
            }
        }
    }
}
