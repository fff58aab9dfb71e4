/*
 * Parses a JSON array string into NoticeItemEntity rows, one for each element that until hands to
 * the block.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.support

import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.item.NoticeItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONArray

/**
 * One page of support notices.
 */
internal class ResNoticeList : EnvelopeSuccess() {
    /**
     * makeBody appends to this list and never clears it, so the list holds every row parsed into
     * this object.
     */
    val noticeList = mutableListOf<NoticeItemEntity>()

    override fun makeBody(value: String) {
        // Unlike ResNotice, both dates here go straight to toDateTimeValue with no empty-string
        // check.
        JSONArray(value).until {
            noticeList.add(
                NoticeItemEntity(
                    noticeID = it.toStringValue("noticeID"),
                    subject = it.toStringValue("subject"),
                    readCount = it.toIntValue("readCount"),
                    displayTop = it.toBooleanValue("displayTop"),
                    noticeDateTime = it.toDateTimeValue("noticeDateTime"),
                    lastUpdateDateTime = it.toDateTimeValue("lastUpdateDateTime")
                )
            )
        }
    }
}
