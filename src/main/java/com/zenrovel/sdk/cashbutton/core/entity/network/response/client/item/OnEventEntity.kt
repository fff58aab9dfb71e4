package com.zenrovel.sdk.cashbutton.core.entity.network.response.client.item

import org.json.JSONObject

/** on 이벤트 */
internal data class OnEventEntity(

    val event: String,

    /**
     * 이벤트의 dynamic 정보
     */
    val data: JSONObject? = null
)
