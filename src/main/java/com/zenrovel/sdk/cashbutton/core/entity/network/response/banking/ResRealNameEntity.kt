/*
 * Parses a JSON object body into the bank code, account name and account number of an account.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.banking

import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

class ResRealNameEntity : EnvelopeSuccess() {
    /**
     * Reading any of these lateinit fields before makeBody has run throws
     * UninitializedPropertyAccessException; only makeBody can set them.
     */
    lateinit var accountName: String
        private set
    lateinit var accountNumber: String
        private set
    lateinit var bankCode: String
        private set

    override fun makeBody(responseValue: String) = JSONObject(responseValue).run {
        this@ResRealNameEntity.bankCode = this.toStringValue("bankCode")
        this@ResRealNameEntity.accountName = this.toStringValue("accountName")
        this@ResRealNameEntity.accountNumber = this.toStringValue("accountNumber")
    }
}
