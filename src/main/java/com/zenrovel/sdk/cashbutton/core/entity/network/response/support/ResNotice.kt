/*
 * Holds one support notice parsed from a JSON object string; makeBody assigns the subject, the
 * HTML body and an optional date, all of them private-set.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.support

import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.joda.time.DateTime
import org.json.JSONObject

/**
 * One support notice; body is HTML.
 */
internal class ResNotice : EnvelopeSuccess() {
    var subject: String = ""
        private set
    var body: String = ""
        private set
    var noticeDateTime: DateTime? = null
        private set

    override fun makeBody(value: String) {
        JSONObject(value).let {
            subject = it.toStringValue("subject")
            body = it.toStringValue("body")
            // An empty noticeDateTime stays null rather than going to toDateTimeValue.
            noticeDateTime = if (it.toStringValue("noticeDateTime").isEmpty()) null else it.toDateTimeValue("noticeDateTime")
        }
    }
}
