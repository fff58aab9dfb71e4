/*
 * Parses the current-user response into account fields: identity and provider, email and phone
 * with their verification flags, account state, group name, the per-app profile and the
 * personal-data consent terms. makeBody reads the top-level values first, then the nested appUser
 * object, then terms.collectPersonalData. Fields declared lateinit are unset until makeBody runs.
 * The others start with defaults that remain whenever parsing doesn't overwrite them.
 */
package com.zenrovel.sdk.cashbutton.core.entity.network.response.account

import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType
import com.zenrovel.sdk.cashbutton.core.entity.base.UserProviderType
import com.zenrovel.sdk.cashbutton.core.entity.base.UserStateType
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.item.AppUserEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.item.TermsEntity
import com.zenrovel.sdk.cashbutton.core.extension.toBooleanValue
import com.zenrovel.sdk.cashbutton.core.extension.toIntValue
import com.zenrovel.sdk.cashbutton.core.extension.toJSONObjectValue
import com.zenrovel.sdk.cashbutton.core.extension.toStringValue
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeSuccess
import org.json.JSONObject

internal class ResUserMe : EnvelopeSuccess() {
    lateinit var userID: String
        private set
    lateinit var providerType: UserProviderType
        private set
    lateinit var providerUserID: String
        private set
    lateinit var email: String
        private set

    var emailVerified: Boolean = false
        private set

    lateinit var phone: String
        private set

    var phoneVerified: Boolean = false
        private set

    /**
     * IDLE holds only before makeBody runs; after that, state comes from UserStateType.from
     * applied to the numeric state field.
     */
    var state: UserStateType = UserStateType.IDLE
        private set

    var userGroupName: String = ""
        private set

    /**
     * This is assigned only when the response contains an appUser object. If that object is
     * absent, reading this property throws UninitializedPropertyAccessException.
     */
    lateinit var appUser: AppUserEntity
        private set

    /**
     * This fallback stays when terms or its collectPersonalData object is absent: type 0, marked
     * as agreed, with no content.
     */
    var terms: TermsEntity = TermsEntity(type = 0, agree = true, content = "")
        private set

    override fun makeBody(responseValue: String) {
        val envelopeData = JSONObject(responseValue)
        userID = envelopeData.toStringValue(key = "userID")
        providerType = UserProviderType.from(envelopeData.toStringValue(key = "provider"))
        providerUserID = envelopeData.toStringValue(key = "providerUserID")
        email = envelopeData.toStringValue(key = "email")
        emailVerified = envelopeData.toBooleanValue(key = "emailVerified", default = false)
        phone = envelopeData.toStringValue(key = "phone")
        phoneVerified = envelopeData.toBooleanValue(key = "phoneVerified", default = false)
        state = UserStateType.from(envelopeData.toIntValue(key = "state"))
        userGroupName = envelopeData.toStringValue(key = "userGroupName")
        // The nested profile carries its own state, parsed separately from the top-level account
        // state.
        envelopeData.toJSONObjectValue(key = "appUser")?.let { jsonObject ->
            appUser = AppUserEntity(
                appID = jsonObject.toStringValue(key = "appID"),
                nickname = jsonObject.toStringValue(key = "nickname"),
                gender = UserGenderType.from(jsonObject.toStringValue(key = "gender")),
                birthDate = jsonObject.toStringValue(key = "birthDate"),
                state = UserStateType.from(jsonObject.toIntValue(key = "state")),
                inviteCode = jsonObject.toStringValue(key = "inviteCode"),
            )
        }
        // Both nesting levels must be present for terms to change; a terms object without
        // collectPersonalData keeps the fallback.
        envelopeData.toJSONObjectValue(key = "terms")?.let { termsData ->
            termsData.toJSONObjectValue(key = "collectPersonalData")?.let { jsonObject ->
                terms = TermsEntity(
                    type = jsonObject.toIntValue(key = "type"),
                    agree = jsonObject.toBooleanValue(key = "agree"),
                    content = jsonObject.toStringValue(key = "content"),
                )
            }
        }
    }
}
