/*
 * Holds one support notice entry from a network response as an immutable value.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.support.item

import org.joda.time.DateTime

/**
 * Both timestamps are nullable, so readers must handle missing dates.
 */
internal data class NoticeItemEntity(
    val noticeID: String,
    val subject: String,
    val readCount: Int,
    val displayTop: Boolean,
    val noticeDateTime: DateTime?,
    val lastUpdateDateTime: DateTime?
)
