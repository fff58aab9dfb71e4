/*
 * Hosts the account registration flow in one container, swapping in one fragment per step for
 * either the join path (phone verification, code entry, terms, nickname, gender, birth year,
 * email, completion) or the recovery path (recovery code, phone verification, code entry). Each
 * move method sets joinPosition and recoveryPosition and then replaces the fragment, so those two
 * counters are the only record of the current step. onBackPressed reads them to pick the previous
 * step. Collected input sits in the public read-only fields, which change only through the update
 * methods and the reset methods, and moving to the lobby clears both paths' data.
 */
package com.zenrovel.sdk.cashbutton.ui.account.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.entity.base.BottomTabMenuType
import com.zenrovel.sdk.cashbutton.core.entity.base.UserGenderType
import com.zenrovel.sdk.cashbutton.core.entity.parcel.MainParcel
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.ui.account.register.join.JoinAgeFragment
import com.zenrovel.sdk.cashbutton.ui.account.register.join.JoinCompleteFragment
import com.zenrovel.sdk.cashbutton.ui.account.register.join.JoinEmailFragment
import com.zenrovel.sdk.cashbutton.ui.account.register.join.JoinGenderFragment
import com.zenrovel.sdk.cashbutton.ui.account.register.join.JoinNicknameFragment
import com.zenrovel.sdk.cashbutton.ui.account.register.join.JoinPhoneVerifyCodeFragment
import com.zenrovel.sdk.cashbutton.ui.account.register.join.JoinPhoneVerifyFragment
import com.zenrovel.sdk.cashbutton.ui.account.register.join.JoinTermsFragment
import com.zenrovel.sdk.cashbutton.ui.account.register.recovery.RecoveryCodeFragment
import com.zenrovel.sdk.cashbutton.ui.account.register.recovery.RecoveryPhoneVerifyCodeFragment
import com.zenrovel.sdk.cashbutton.ui.account.register.recovery.RecoveryPhoneVerifyFragment
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity
import com.zenrovel.sdk.cashbutton.ui.main.MainActivity

class AccountRegisterActivity : AppBaseActivity() {


    /**
     * Current join step, from 1 (phone verification) to 8 (completion); 0 means the join path is
     * not active. At most one of this and recoveryPosition is non-zero, because every move method
     * zeroes the other one.
     */
    private var joinPosition: Int = 0
    /**
     * Current recovery step, from 1 (recovery code) to 3 (verification code entry); 0 means the
     * recovery path is not active.
     */
    private var recoveryPosition: Int = 0
    var nickname: String = ""; private set
    var genderType: UserGenderType = UserGenderType.NONE; private set
    var birthYear: String = ""; private set
    /**
     * phoneNumber and verificationID are shared by both paths, so resetJoin and resetRecovery both
     * clear them.
     */
    var phoneNumber: String = ""; private set
    var verificationID: String = ""; private set
    var email: String = ""; private set
    var recoveryCode: String = ""; private set

    fun updateNickname(nickname: String) {
        this.nickname = nickname
    }

    fun updateGender(genderType: UserGenderType) {
        this.genderType = genderType
    }

    fun updateBirthYear(birthYear: String) {
        this.birthYear = birthYear
    }

    fun updatePhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    fun updateVerificationID(verificationID: String) {
        this.verificationID = verificationID
    }

    fun updateEmail(email: String) {
        this.email = email
    }

    fun updateRecoveryCode(recoveryCode: String) {
        this.recoveryCode = recoveryCode
    }

    //region :: Override Function
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_register_activity)
        // The activity always opens on the lobby with no animation, because moveLobby passes its
        // null default as the slide direction.
        moveLobby()
    }

    /**
     * Each press steps back one screen: join step n usually goes to step n-1, and join step 1 or
     * recovery step 1 goes back to the lobby. Only the lobby (both positions 0) and the completion
     * screen fall through to the inherited back handling.
     */
    override fun onBackPressed() {
        if (joinPosition > 0) {
            when (joinPosition) {
                1 -> {
                    //close join page
                    moveLobby(false)
                    return
                }
                2 -> {
                    moveJoinPhoneVerity(false)
                    return
                }
                3 -> {
                    // On the terms step, back does not return to code entry but asks to cancel
                    // joining; confirming calls closeActivity with no action, which finishes the
                    // activity.
                    MessageDialogHelper.determine(this, R.string.zenrovel_string_account_join_cancel_message, {
                        closeActivity()
                    }).show()
                    return
                }
                4 -> {
                    moveJoinTerms(false)
                    return
                }
                // This branch has no return. moveJoinNickname sets joinPosition to 4, so the
                // checks below and the final both-zero check all miss. Example: a press on gender
                // (5) shows nickname (4) exactly once.
                5 -> {
                    moveJoinNickname(false)
                }
            }
            // Steps 6 and 7 are handled here. Each move lowers joinPosition by one, so a single
            // press never matches two checks; for example, 7 becomes 6 after the step 6 test has
            // already run.
            if (joinPosition == 6) {
                moveJoinGender(false)
            }
            if (joinPosition == 7) {
                moveJoinAge(false)
            }
            if (joinPosition == 8) {
                super.onBackPressed()
                return
            }
        }
        // Every recovery case returns after moving back. A join step never reaches this with a
        // non-zero recoveryPosition, because join moves zero it.
        if (recoveryPosition > 0) {
            when (recoveryPosition) {
                1 -> {
                    moveLobby(false)
                    return
                }
                2 -> {
                    moveRecovery(false)
                    return
                }
                3 -> {
                    moveRecoveryPhoneVerify(false)
                    return
                }
            }
        }
        if (joinPosition == 0 && recoveryPosition == 0) {
            super.onBackPressed()
        }
    }
    //endregion

    //region :: Private Function
    private fun transactionFragment(fragment: Fragment, toRight: Boolean? = null) {
        supportFragmentManager.beginTransaction().apply {
            if (toRight != null) {
                if (toRight) {
                    setCustomAnimations(R.anim.avtcb_tst_slide_from_right, R.anim.avtcb_tst_slide_to_left)
                } else {
                    setCustomAnimations(R.anim.avtcb_tst_slide_from_left, R.anim.avtcb_tst_slide_to_right)
                }
            }
            replace(R.id.avt_cp_ara_ly_content_view, fragment)
        }.commitAllowingStateLoss()
    }

    /**
     * Clears every join field; recoveryCode is left to resetRecovery.
     */
    private fun resetJoin() {
        phoneNumber = ""
        verificationID = ""
        nickname = ""
        genderType = UserGenderType.NONE
        birthYear = ""
        email = ""
    }
    //endregion

    //region :: Internal Function
    fun resetRecovery() {
        phoneNumber = ""
        verificationID = ""
        recoveryCode = ""
    }

    /**
     * A null or NONE action just finishes. Any other tab value opens MainActivity with that tab
     * wrapped in a MainParcel.
     */
    fun closeActivity(action: BottomTabMenuType? = null) {
        when (action ?: BottomTabMenuType.NONE) {
            BottomTabMenuType.NONE -> finish()
            else -> MainActivity.start(
                this,
                MainParcel(action ?: BottomTabMenuType.NONE),
                true
            )
        }
    }
    //endregion

    //region :: Move Lobby Fragment
    fun moveLobby(imitativeBack: Boolean? = null) {
        // Clears both paths' data and positions, so a return to the lobby from either flow starts
        // the next attempt empty.
        resetJoin()
        resetRecovery()
        joinPosition = 0
        recoveryPosition = 0
        transactionFragment(AccountRegisterFragment.createInstance(), imitativeBack)
    }
    //endregion

    //region :: Move Join Fragment
    fun moveJoinPhoneVerity(imitativeBack: Boolean) {
        // Forward calls pass true here and back handling passes false, which sets the slide
        // direction.
        joinPosition = 1
        recoveryPosition = 0
        transactionFragment(JoinPhoneVerifyFragment.createInstance(), imitativeBack)
    }

    fun moveJoinPhoneVerifyCode(imitativeBack: Boolean) {
        joinPosition = 2
        recoveryPosition = 0
        transactionFragment(JoinPhoneVerifyCodeFragment.createInstance(), imitativeBack)
    }

    fun moveJoinTerms(imitativeBack: Boolean) {
        joinPosition = 3
        recoveryPosition = 0
        transactionFragment(JoinTermsFragment.createInstance(), imitativeBack)
    }

    fun moveJoinNickname(imitativeBack: Boolean) {
        joinPosition = 4
        recoveryPosition = 0
        transactionFragment(JoinNicknameFragment.createInstance(), imitativeBack)
    }

    fun moveJoinGender(imitativeBack: Boolean) {
        joinPosition = 5
        recoveryPosition = 0
        transactionFragment(JoinGenderFragment.createInstance(), imitativeBack)
    }

    fun moveJoinAge(imitativeBack: Boolean) {
        joinPosition = 6
        recoveryPosition = 0
        transactionFragment(JoinAgeFragment.createInstance(), imitativeBack)
    }

    fun moveJoinEmail(imitativeBack: Boolean) {
        joinPosition = 7
        recoveryPosition = 0
        transactionFragment(JoinEmailFragment.createInstance(), imitativeBack)
    }

    /**
     * Completion always slides in forward. Back from here goes to the inherited handler, not to
     * the email step.
     */
    fun moveJoinComplete() {
        joinPosition = 8
        recoveryPosition = 0
        transactionFragment(JoinCompleteFragment.createInstance(), true)
    }
    //endregion

    //region :: Move Recovery Fragment
    fun moveRecovery(imitativeBack: Boolean) {
        joinPosition = 0
        recoveryPosition = 1
        transactionFragment(RecoveryCodeFragment.createInstance(), imitativeBack)
    }

    fun moveRecoveryPhoneVerify(imitativeBack: Boolean) {
        joinPosition = 0
        recoveryPosition = 2
        transactionFragment(RecoveryPhoneVerifyFragment.createInstance(), imitativeBack)
    }

    fun moveRecoveryPhoneVerifyCode(imitativeBack: Boolean) {
        joinPosition = 0
        recoveryPosition = 3
        transactionFragment(RecoveryPhoneVerifyCodeFragment.createInstance(), imitativeBack)
    }
    //endregion

    companion object {
        const val CODE: String = "00100"
        const val NAME: String = "AccountRegisterActivity"

        fun start(activity: Activity, needResult: Boolean = false) {
            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of this
            // activity in the task. needResult goes straight to the start extension along with the
            // NONE transition.
            val intent = Intent(activity, AccountRegisterActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.start(intent, ActivityTransitionType.NONE.value, needResult)
        }
    }
}
