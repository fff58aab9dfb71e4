/*
 * Parses a JSON array of per-item ticket counts and keeps only one item's count, in
 * cashTicketCount.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.inventory

import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONArray

internal class ResTicketCount : EnvelopeSuccess() {

    var cashTicketCount: Int = 0

    /**
     * If no element matches, cashTicketCount keeps its previous value, which is 0 on a fresh
     * instance. If several elements match, the last one handled wins.
     */
    override fun makeBody(responseValue: String) = JSONArray(responseValue).until {
        val itemID = it.toStringValue(key = "itemID")
        val count = it.toIntValue(key = "count")
        // only the cash ticket item's count is kept
        if (itemID == "e1af96f44db641a2b718bfb1d558eba4") {
            this.cashTicketCount = count
        }
    }
}
