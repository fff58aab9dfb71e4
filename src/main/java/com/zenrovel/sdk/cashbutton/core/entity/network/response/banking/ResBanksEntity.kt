/*
 * Internal parser that builds one BankItemEntity from each object the until helper hands over from
 * the JSON array body, and collects them in bankList in that order.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.banking

import com.zenrovel.sdk.cashbutton.core.entity.network.response.banking.item.BankItemEntity
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONArray
import org.json.JSONObject

internal class ResBanksEntity : EnvelopeSuccess() {
    /**
     * The reference is fixed but the list is mutable; makeBody appends to it and never clears it,
     * so repeated calls accumulate banks.
     */
    val bankList: MutableList<BankItemEntity> = arrayListOf()

    override fun makeBody(responseValue: String) = JSONArray(responseValue).until { jsonObject ->
        BankItemEntity(
            bankCode = jsonObject.toStringValue("bankCode"),
            name = jsonObject.toStringValue("name"),
            status = jsonObject.toBooleanValue("status"),
            imageUrl = jsonObject.toStringValue("imageUrl"),
            iconUrl = jsonObject.toStringValue("iconUrl")
        ).let {
            this@ResBanksEntity.bankList.add(it)
        }
    }
}
