/*
 * Parses a cash history JSON body into a button summary and a list of history entries. makeBody
 * reads the optional "button" object into a ButtonItemEntity. It then walks the optional "history"
 * array and maps each element's numeric type codes to CashHistoryType and CashHistoryRelationType.
 * For each element it appends one HistoryItemEntity to history. Only makeBody can set button,
 * while history is an exposed mutable list.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.cash

import com.zenrovel.sdk.cashbutton.core.entity.base.CashHistoryRelationType
import com.zenrovel.sdk.cashbutton.core.entity.base.CashHistoryType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.item.ButtonItemEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.cash.item.HistoryItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toJSONArrayValue
import com.zenrovel.sdk.cashbutton.core.extension.toJSONObjectValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResCashHistory : EnvelopeSuccess() {
    /**
     * Stays uninitialized when toJSONObjectValue returns null for "button"; reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var button: ButtonItemEntity
        private set
    /**
     * makeBody only appends to this list, so a second call adds to the earlier entries instead of
     * replacing them.
     */
    val history = mutableListOf<HistoryItemEntity>()

    override fun makeBody(responseValue: String) {
        val body = JSONObject(responseValue)
        body.toJSONObjectValue("button")?.also { item ->
            val today = item.toIntValue("today")
            val yesterday = item.toIntValue("yesterday")
            val beforeYesterday = item.toIntValue("beforeYesterday")
            // The counts are passed by position as today, yesterday and beforeYesterday, in the
            // constructor's order.
            this.button = ButtonItemEntity(today, yesterday, beforeYesterday)
        }
        // A null array leaves history unchanged; each item the until block receives becomes one
        // entry.
        body.toJSONArrayValue("history")?.also { row ->
            row.until { item ->
                val cash = item.toIntValue("cash")
                val balance = item.toIntValue("balance")

                val historyTypeValue = item.toIntValue("type")
                // The raw integer code is converted through from before it is stored, so the
                // entity never holds the bare number.
                val historyTypeID = CashHistoryType.from(historyTypeValue)

                val relationTypeValue = item.toIntValue("relationType")
                val historyRelationTypeID = CashHistoryRelationType.from(relationTypeValue)

                val subject = item.toStringValue("subject")
                val description = item.toStringValue("description")
                // The result may be null, which HistoryItemEntity allows by declaring
                // createDateTime nullable.
                val createDateTime = item.toDateTimeValue("createDateTime")
                history.add(
                    HistoryItemEntity(
                        cash,
                        balance,
                        historyTypeID,
                        historyRelationTypeID,
                        subject,
                        description,
                        createDateTime
                    )
                )
            }
        }
    }
}
