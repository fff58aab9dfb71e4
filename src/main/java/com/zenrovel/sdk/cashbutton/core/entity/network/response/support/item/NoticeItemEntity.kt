package com.zenrovel.sdk.cashbutton.core.entity.network.response.support.item

import m.a.a.c

/**
 * Both date fields may be null, so readers must handle a missing timestamp.
 */
internal data class NoticeItemEntity(
    val noticeID: String,
    val subject: String,
    val readCount: Int,
    val displayTop: Boolean,
    val noticeDateTime: c?,
    val lastUpdateDateTime: c?
)
