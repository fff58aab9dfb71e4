/*
 * Models one terms entry; createTermsList reads the bundled terms.json asset and maps each
 * element's id, title and linkUrl fields onto a TermsEntity.
 */
package com.zenrovel.sdk.cashbutton.core.entity.terms

import android.content.Context
import com.zenrovel.sdk.cashbutton.core.extension.assetText
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.extension.until
import org.json.JSONArray

data class TermsEntity(
    val id: String,
    val title: String,
    val linkUrl: String
) {
    companion object {
        fun createTermsList(context: Context): MutableList<TermsEntity> {
            val termsResult = mutableListOf<TermsEntity>()
            val termsJSON = context.assetText("terms.json")
            // The JSONArray constructor throws JSONException if the asset text is not a JSON
            // array, so malformed content fails the whole call instead of yielding a partial list.
            JSONArray(termsJSON).until { item ->
                termsResult.add(
                    TermsEntity(
                        id = item.toStringValue("id"),
                        title = item.toStringValue("title"),
                        linkUrl = item.toStringValue("linkUrl")
                    )
                )
            }
            return termsResult
        }
    }
}
