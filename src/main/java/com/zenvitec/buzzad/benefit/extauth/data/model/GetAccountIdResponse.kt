/*
 * Gson-mapped response holding an account id; @Keep stops shrinking tools from removing or
 * renaming it.
 */
package com.zenvitec.buzzad.benefit.extauth.data.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetAccountIdResponse(
    @SerializedName("account_id")
    val accountId: String,
)
