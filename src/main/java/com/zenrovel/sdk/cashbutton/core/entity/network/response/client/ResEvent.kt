/*
 * Parses an event response: makeBody stores how many events are queued. When an "on" object is
 * present, it wraps that object's event name and optional data object in an OnEventEntity.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.client

import com.zenrovel.sdk.cashbutton.core.entity.network.response.client.item.OnEventEntity
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toJSONObjectValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResEvent : EnvelopeSuccess() {

    /**
     * 현재 처리해야될 이벤트들의 갯수
     */
    var queueCount: Int = 0
        private set

    /**
     * "on" 이벤트 정보
     */
    var onEvent: OnEventEntity? = null
        private set

    override fun makeBody(responseValue: String) {
        JSONObject(responseValue).let {
            this.queueCount = it.toIntValue(key = "queueCount")
            // When toJSONObjectValue yields null for "on", onEvent is not touched, so it stays
            // null on a fresh instance. The data field inside the entity can be null as well.
            it.toJSONObjectValue(key = "on")?.let { on ->
                this.onEvent = OnEventEntity(
                    event = on.toStringValue(key = "event"),
                    data = on.toJSONObjectValue("data")
                )
            }
        }
    }
}
