/*
 * Runs the account login sequence and reports its outcome to an IFlowCallback. requestFlow starts
 * it: with a stored login it verifies the token, otherwise it logs in as a guest. Both branches
 * end by fetching the profile, writing it into PrefRepository.Account and calling onSuccess.
 * Network failures are mapped onto FlowLoginFailureType, and an invalid token clears the session
 * and falls back to guest login. Each step appends to a trace string that is logged on forced
 * steps.
 */
package com.zenrovel.sdk.cashbutton.core.flow

import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.common.BuzzFeedHelper
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResTokenVerify
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserLogin
import com.zenrovel.sdk.cashbutton.core.entity.network.response.account.ResUserMe
import com.zenrovel.sdk.cashbutton.core.network.Envelope
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiAccount

internal class FlowLogin(private val callback: IFlowCallback) {

    /**
     * Trace text gathered across the steps of this instance; it is only written to the log when a
     * forced step runs.
     */
    private var logContext: String = ""

    /**
     * INSPECTION and FORBIDDEN mirror the matching Envelope failure types; every other failure
     * type becomes ERROR.
     */
    enum class FlowLoginFailureType {
        ERROR,
        INSPECTION,
        FORBIDDEN,
    }

    interface IFlowCallback {
        fun onFailure(failureType: FlowLoginFailureType)
        fun onSuccess()
    }

    /**
     * Guest login step. On success the returned access token is stored before requestProfile is
     * called.
     */
    private fun requestLogin() {
        trace { "#2 -> requestLogin -> putLoginByGuest" }
        ApiAccount.INSTANCE.putLoginByGuest(
            object : IEnvelopeCallback<ResUserLogin> {
                override fun onFailure(failure: EnvelopeFailure) {
                    trace(force = true) { "#2-1 -> requestLogin -> onFailure" }
                    this@FlowLogin.callback.onFailure(
                        failureType = when (failure.failureType) {
                            Envelope.FailureType.INSPECTION -> FlowLoginFailureType.INSPECTION
                            Envelope.FailureType.FORBIDDEN -> FlowLoginFailureType.FORBIDDEN
                            else -> FlowLoginFailureType.ERROR
                        }
                    )
                }

                override fun onSuccess(response: ResUserLogin) {
                    trace { "#2-1 -> requestLogin -> onSuccess" }
                    PrefRepository.Account.accessToken = response.accessToken
                    requestProfile()
                }
            }
        )
    }

    /**
     * The last step of both branches. On success the profile is copied into preferences before
     * onSuccess is called, so the stored values are already updated when the caller hears of
     * success.
     */
    private fun requestProfile() {
        ApiAccount.INSTANCE.getMe(
            object : IEnvelopeCallback<ResUserMe> {
                override fun onFailure(failure: EnvelopeFailure) {
                    trace(force = true) { "#3 -> requestProfile -> onFailure" }
                    this@FlowLogin.callback.onFailure(
                        failureType = when (failure.failureType) {
                            Envelope.FailureType.INSPECTION -> FlowLoginFailureType.INSPECTION
                            Envelope.FailureType.FORBIDDEN -> FlowLoginFailureType.FORBIDDEN
                            else -> FlowLoginFailureType.ERROR
                        }
                    )
                }

                override fun onSuccess(response: ResUserMe) {
                    trace(force = true) { "#3 -> requestProfile -> onSuccess" }
                    updateProfilePrefRepository(response)
                    this@FlowLogin.callback.onSuccess()
                }
            }
        )
    }

    /**
     * Checks the stored session. On success it goes straight to the profile step without logging
     * in again.
     */
    private fun requestVerifyToken() {
        ApiAccount.INSTANCE.getToken(
            object : IEnvelopeCallback<ResTokenVerify> {
                override fun onFailure(failure: EnvelopeFailure) {
                    trace { "#2 -> requestVerifyToken -> onFailure --> clear session -> requestLogin" }
                    when {
                        // An err_invalid_token server code (matched ignoring case) or an
                        // UNAUTHENTICATED failure clears the account data and retries as a guest.
                        // Any other failure ends the flow with the mapped type.
                        failure.serverCode.equals("err_invalid_token", true) ||
                                failure.failureType == Envelope.FailureType.UNAUTHENTICATED -> {
                            PrefRepository.Account.clear()
                            requestLogin()
                        }
                        else -> {
                            this@FlowLogin.callback.onFailure(
                                failureType = when (failure.failureType) {
                                    Envelope.FailureType.INSPECTION -> FlowLoginFailureType.INSPECTION
                                    Envelope.FailureType.FORBIDDEN -> FlowLoginFailureType.FORBIDDEN
                                    else -> FlowLoginFailureType.ERROR
                                }
                            )
                        }
                    }
                }

                override fun onSuccess(response: ResTokenVerify) {
                    trace { "#2 -> requestVerifyToken -> onSuccess -> requestProfile" }
                    requestProfile()
                }
            }
        )
    }

    /**
     * Non-forced calls append the message and a newline without logging. Forced calls append
     * without a newline, then log everything gathered. For example, after "#1 -> checkAccessToken"
     * a forced "#3 ..." prints both lines in one block.
     */
    private fun trace(force: Boolean = false, message: () -> String) {
        if (force) {
            logContext = "${logContext}${message()}"
            LogTracer.i { "FlowLogin -> Trace@Login -> {\n$logContext\n}" }
        } else {
            logContext = "$logContext${message()}\n"
        }
    }

    fun requestFlow() {
        trace {
            "#1 -> checkAccessToken"
        }
        when (AppConstants.Account.isLogin()) {
            true -> requestVerifyToken()
            false -> requestLogin()
        }
    }

    companion object {
        const val NAME = "FlowLogin"

        /**
         * Profile refresh that needs no FlowLogin instance. It reports true after the stored
         * profile is updated, and false on failure without writing preferences.
         */
        fun requestProfileUpdate(callback: (isSuccess: Boolean) -> Unit) {
            ApiAccount.INSTANCE.getMe(
                object : IEnvelopeCallback<ResUserMe> {
                    override fun onFailure(failure: EnvelopeFailure) {
                        callback(false)
                    }

                    override fun onSuccess(response: ResUserMe) {
                        updateProfilePrefRepository(response)
                        callback(true)
                    }
                }
            )
        }

        /**
         * Writes the response's profile fields into PrefRepository.Account, then calls
         * BuzzFeedHelper.setUserProfile() once the writes are done.
         */
        fun updateProfilePrefRepository(response: ResUserMe) {
            PrefRepository.Account.apply {
                userID = response.userID
                providerType = response.providerType
                providerUserID = response.providerUserID
                email = response.email
                emailVerified = response.emailVerified
                phoneNumber = response.phone
                phoneNumberVerified = response.phoneVerified
                nickname = response.appUser.nickname
                gender = response.appUser.gender
                birthYear = response.appUser.birthDate
                inviteCode = response.appUser.inviteCode
                termsType = response.terms.type
                termsContent = response.terms.content
                // Must run before userGroupName is overwritten, because it compares the stored
                // group with the new one. A stored "A" and a response "B" set userLevelUp to true;
                // equal names set it to false.
                userLevelUp = userGroupName != response.userGroupName
                userGroupName = response.userGroupName
            }
            BuzzFeedHelper.setUserProfile()
        }
    }
}
