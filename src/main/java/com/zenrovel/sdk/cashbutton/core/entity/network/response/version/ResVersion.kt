/*
 * Parses a JSON response body describing an app version record: its identifier, OS type, minimum
 * and latest version code and name, description and creation time. makeBody fills every property
 * from one JSONObject, and the lateinit ones throw if read before that.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.version

import com.zenrovel.sdk.cashbutton.core.entity.base.AppOSType
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.joda.time.DateTime
import org.json.JSONObject

class ResVersion : EnvelopeSuccess() {

    /**
     * The only nullable property; it is null until makeBody runs.
     */
    var createDateTime: DateTime? = null
        private set
    lateinit var description: String
        private set
    /**
     * The code fields start at 0 until makeBody overwrites them.
     */
    var lastVersionCode: Int = 0
        private set
    lateinit var lastVersionName: String
        private set
    var minVersionCode: Int = 0
        private set
    lateinit var minVersionName: String
        private set
    lateinit var osType: AppOSType
        private set
    lateinit var versionID: String
        private set

    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).let {
            this.versionID = it.toStringValue(key = "versionID")
            // osType arrives as an integer and is converted through AppOSType.from, so that enum's
            // mapping decides the result.
            this.osType = AppOSType.from(it.toIntValue(key = "osType"))
            this.minVersionCode = it.toIntValue(key = "minVersionCode")
            this.minVersionName = it.toStringValue(key = "minVersionName")
            this.lastVersionCode = it.toIntValue(key = "lastVersionCode")
            this.lastVersionName = it.toStringValue(key = "lastVersionName")
            this.description = it.toStringValue(key = "description")
            this.createDateTime = it.toDateTimeValue(key = "createDateTime")
        }
    }

}
