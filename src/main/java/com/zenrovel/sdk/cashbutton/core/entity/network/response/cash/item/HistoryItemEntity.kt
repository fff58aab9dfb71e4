/*
 * One parsed history row holding the cash and balance amounts, the mapped type and relation codes,
 * subject and description text, and a creation time that may be null.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.item

import com.zenrovel.sdk.cashbutton.core.entity.base.CashHistoryRelationType
import com.zenrovel.sdk.cashbutton.core.entity.base.CashHistoryType
import org.joda.time.DateTime

internal data class HistoryItemEntity(
    val cash: Int,
    val balance: Int,
    val historyType: CashHistoryType,
    val historyRelationType: CashHistoryRelationType,
    val subject: String,
    val description: String,
    val createDateTime: DateTime?
)
