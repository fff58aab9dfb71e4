/*
 * Gson maps the ads reply here; its cursor field fills pagingKey, and either may be null.
 */
package com.zenvitec.lib.apiclient.feature.ad

import com.google.gson.annotations.SerializedName

data class AdsResponse(
    @SerializedName("ads") var ads: Collection<AdEntity>?,
    @SerializedName("cursor") var pagingKey: String?
)
