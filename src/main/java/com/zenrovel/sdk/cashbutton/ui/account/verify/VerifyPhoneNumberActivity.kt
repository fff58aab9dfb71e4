/*
 * Hosts a two-step phone verification flow by swapping one content container between
 * PhoneNumberInputFragment (index 0) and PhoneNumberCodeFragment (index 1). The input step records
 * the phone number and verification ID here through the update methods before moving on. Both
 * values are publicly readable but can only be set through those methods. The back button leaves
 * the activity only from the input step.
 */
package com.zenrovel.sdk.cashbutton.ui.account.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

class VerifyPhoneNumberActivity : AppBaseActivity() {

    companion object {
        /**
         * CLEAR_TOP brings an existing instance to the top instead of stacking a second copy;
         * isForce is passed through to the start extension unchanged.
         */
        fun start(activity: Activity, isForce: Boolean = false) {
            val intent = Intent(activity, VerifyPhoneNumberActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            activity.start(intent, ActivityTransitionType.NONE.value, isForce)
        }

        const val NAME = "VerifyPhoneNumberActivity"
        const val CODE = "00100"
    }

    /**
     * Set by the two move methods and read by onBackPressed.
     */
    private var currentIndex = 0
    var phoneNumber = ""
        private set
    var verificationID = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.account_verify_phone_number_activity)
        // Always opens on the input step with no animation, even when savedInstanceState is
        // non-null.
        movePhoneNumber()
    }

    /**
     * A null isForward applies no animation, true slides in from the right, and false slides in
     * from the left. commitAllowingStateLoss lets the swap happen after state is saved without
     * throwing.
     */
    private fun transactionFragment(fragment: Fragment, isForward: Boolean? = null) {
        supportFragmentManager.beginTransaction().apply {
            isForward?.let {
                if (it) {
                    setCustomAnimations(R.anim.avtcb_tst_slide_from_right, R.anim.avtcb_tst_slide_to_left)
                } else {
                    setCustomAnimations(R.anim.avtcb_tst_slide_from_left, R.anim.avtcb_tst_slide_to_right)
                }
            }
            replace(R.id.avt_cp_avpna_ly_content_view, fragment)
            commitAllowingStateLoss()
        }
    }

    fun updatePhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    fun updateVerificationID(verificationID: String) {
        this.verificationID = verificationID
    }

    fun movePhoneNumber(isForward: Boolean? = null) {
        currentIndex = 0
        transactionFragment(PhoneNumberInputFragment.createInstance(), isForward)
    }

    fun movePhoneNumberCode(isForward: Boolean) {
        currentIndex = 1
        transactionFragment(PhoneNumberCodeFragment.createInstance(), isForward)

    }

    fun closeActivity() {
        finish()
    }

    /**
     * On the code step (index 1) super is not called, so the back press is ignored and the user
     * must finish or close the flow.
     */
    override fun onBackPressed() {
        if (currentIndex == 0) {
            super.onBackPressed()
        }
    }
}
