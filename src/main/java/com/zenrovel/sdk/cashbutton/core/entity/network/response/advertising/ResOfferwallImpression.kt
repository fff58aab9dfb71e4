/*
 * Turns one offerwall campaign body into fields: makeBody parses the string as a JSON object and
 * assigns every property, mapping the product and journey codes to their enums and the click time
 * to a DateTime or null.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.advertising

import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallJourneyType
import com.zenrovel.sdk.cashbutton.core.entity.base.OfferwallProductType
import com.zenrovel.sdk.cashbutton.core.extension.toDateTimeValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.joda.time.DateTime
import org.json.JSONObject

/**
 * One offerwall campaign as the user opens it: what to do, the reward, and how far the user got.
 */
class ResOfferwallImpression : EnvelopeSuccess() {
    /**
     * Every setter here is private, and within the class only makeBody assigns, so the defaults
     * stand until it runs.
     */
    var advertiseID: String = ""
        private set
    var impressionID: String = ""
        private set
    var clickID: String = ""
        private set
    var title: String = ""
        private set
    var iconUrl: String = ""
        private set
    var reward: Int = 0
        private set
    var actionName: String = ""
        private set
    var actionGuide: String = ""
        private set
    var userGuide: String = ""
        private set
    var packageName: String = ""
        private set
    /**
     * Null when the code names no product; the match ignores case, so "cpif" gives CPIF.
     */
    var productID: OfferwallProductType? = null
        private set
    /**
     * An unknown code falls back to NONE: 3 gives COMPLETED_REWARDED, 7 gives NONE.
     */
    var journeyState: OfferwallJourneyType = OfferwallJourneyType.NONE
        private set

    /**
     * Null until the user has clicked the campaign.
     */
    var clickDateTime: DateTime? = null
        private set
    var contactState: Int = -1
        private set

    override fun makeBody(value: String) {
        JSONObject(value).let {
            advertiseID = it.toStringValue("advertiseID")
            impressionID = it.toStringValue("impressionID")
            clickID = it.toStringValue("clickID")
            title = it.toStringValue("title")
            iconUrl = it.toStringValue("iconUrl")
            reward = it.toIntValue("reward")
            actionName = it.toStringValue("actionName")
            actionGuide = it.toStringValue("actionGuide")
            userGuide = it.toStringValue("userGuide")
            packageName = it.toStringValue("packageName")
            productID = OfferwallProductType.from(it.toStringValue("productID"))
            journeyState = OfferwallJourneyType.from(it.toIntValue("journeyState"))
            // An empty clickDateTime string is kept as null instead of being handed to
            // toDateTimeValue.
            clickDateTime = if (it.toStringValue("clickDateTime").isEmpty()) null else it.toDateTimeValue("clickDateTime")
            // -1 is passed to toIntValue here, matching the field's starting value.
            contactState = it.toIntValue("contactState", -1)
        }
    }
}
