/*
 * Runs a five-step banking transfer flow inside one activity by swapping a fragment per step
 * index. moveFragment saves the step being left in referrerIndex and then sets currentIndex, whose
 * setter replaces the content fragment and picks a slide direction by comparing the two indices.
 * Back presses walk the steps backward, with confirm returning to select when it was reached from
 * there. Fragments write their inputs into the shared transferEntity through updateTransferEntity,
 * and received actions are passed on to the fragment on screen.
 */
package com.zenrovel.sdk.cashbutton.ui.banking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.banking.BankingTransferEntity
import com.zenrovel.sdk.cashbutton.core.entity.base.ActivityTransitionType
import com.zenrovel.sdk.cashbutton.core.extension.start
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseActivity

@Suppress("PrivatePropertyName")
internal class BankingMainActivity : AppBaseActivity() {

    companion object {
        const val CODE = "00000"
        const val NAME = "BankingMainActivity"

        /**
         * FLAG_ACTIVITY_CLEAR_TOP is added whatever clearTop is; clearTop itself is passed on to
         * the start extension along with a transition of NONE.
         */
        fun start(activity: Activity, clearTop: Boolean = false) {
            val intent = Intent(activity, BankingMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.start(intent, ActivityTransitionType.NONE.value, clearTop)
        }
    }

    /**
     * One entity for the whole flow, so values chosen in earlier steps are still there when later
     * steps read them.
     */
    val transferEntity = BankingTransferEntity()
    private var currentFragment: BankingBaseFragment? = null

    // changing the index swaps in the fragment for that step
    private var currentIndex = -1
        set(value) {
            // Setting the same index again does nothing, so no fragment is rebuilt; referrerIndex
            // is still overwritten by moveFragment.
            if (field != value) {
                field = value
                transactionFragment(value)
            }
        }

    /**
     * Holds the step shown before the last move; animation direction and the back rule for confirm
     * depend on it.
     */
    var referrerIndex: Int = -1
        private set

    private fun clearFragment() {
        try {
            supportFragmentManager.beginTransaction().apply {
                // Removes every fragment the manager restored after recreation, so the fresh
                // step-0 fragment is not layered over old ones.
                for (fragment in supportFragmentManager.fragments) {
                    LogTracer.i { "BankingMainActivity -> clearFragment -> removed($fragment)" }
                    remove(fragment)
                }
            }.commitAllowingStateLoss()
        } catch (e: Exception) {
            LogTracer.i { "${NAME} -> clearFragment -> Exception -> { ${e.message}" }
        }
    }

    /**
     * Each call builds a new fragment, so a revisited step starts with a fresh instance; any index
     * outside 0 to 4 gives null.
     */
    private fun makeFragmentByIndex(index: Int): Fragment? = when (index) {
        0 -> BankingAmountFragment.createInstance()
        1 -> BankingSelectFragment.createInstance()
        2 -> BankingAccountFragment.createInstance()
        3 -> BankingConfirmFragment.createInstance()
        4 -> BankingCompleteFragment.createInstance()
        else -> null
    }

    private fun transactionFragment(index: Int) {
        val tx = supportFragmentManager.beginTransaction()
        val newFragment = makeFragmentByIndex(index)
        if (newFragment != null) {
            // The cast holds because each of the five indices maps to a BankingBaseFragment
            // subclass.
            currentFragment = (newFragment as BankingBaseFragment)
            // Moving forward, for example 1 to 2, slides in from the right; the first show of step
            // 0 (referrer -1) gets no animation, and moving back, for example 3 to 1, slides in
            // from the left.
            if (this@BankingMainActivity.currentIndex > this@BankingMainActivity.referrerIndex) {
                if (this@BankingMainActivity.currentIndex != 0) {
                    tx.setCustomAnimations(
                        R.anim.avtcb_tst_slide_from_right,
                        R.anim.avtcb_tst_slide_to_left
                    )
                }
            } else {
                tx.setCustomAnimations(
                    R.anim.avtcb_tst_slide_from_left,
                    R.anim.avtcb_tst_slide_to_right
                )
            }
            tx.replace(R.id.avt_cp_bma_ly_content_view, newFragment)
        }
        // Commits even when no fragment was made, leaving the current content in place.
        tx.commitAllowingStateLoss()
    }

    fun close() {
        finish()
    }

    fun moveFragment(index: Int) {
        this.referrerIndex = this.currentIndex
        this.currentIndex = index
    }

    override fun onBackPressed() {
        // Confirm reached straight from select, skipping account, goes back to select;
        // referrerIndex then becomes 3.
        if (this.currentIndex == 3 && this@BankingMainActivity.referrerIndex == 1) {
            moveFragment(1)
            return
        }
        // Steps 1 to 3 step back one; step 0 and the complete step 4 fall through to the base back
        // handling.
        if (this.currentIndex > 0 && this.currentIndex != 4) {
            moveFragment(this.currentIndex - 1)
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.banking_main_activity)
        // The step index is not saved, so a recreated activity clears restored fragments and
        // restarts at step 0; starting from -1 makes the setter run.
        if (savedInstanceState != null) {
            clearFragment()
            this.currentIndex = 0
        } else {
            this.currentIndex = 0
        }
    }

    override fun onReceiveFlower(actionName: String) {
        super.onReceiveFlower(actionName)
        // Nothing is forwarded before the first fragment has been created.
        this.currentFragment?.onReceiveEvent(actionName)
    }

    /**
     * Only non-null arguments overwrite fields, so each step passes just the values it collected
     * and leaves the rest untouched.
     */
    fun updateTransferEntity(
        bankCode: String? = null,
        bankName: String? = null,
        bankIcon: String? = null,
        accountNumber: String? = null,
        accountName: String? = null,
        won: Int? = null,
        cash: Int? = null
    ) {
        if (bankCode != null) {
            transferEntity.bankCode = bankCode
            LogTracer.i { "BankingMainActivity -> updateTransferEntity -> { bankCode:$bankCode }" }
        }
        if (bankName != null) {
            transferEntity.bankName = bankName
            LogTracer.i { "BankingMainActivity -> updateTransferEntity -> { bankName:$bankName }" }
        }
        if (bankIcon != null) {
            transferEntity.bankIcon = bankIcon
            LogTracer.i { "BankingMainActivity -> updateTransferEntity -> { bankIcon:$bankIcon }" }
        }
        if (accountNumber != null) {
            transferEntity.accountNumber = accountNumber
            LogTracer.i { "BankingMainActivity -> updateTransferEntity -> { accountNumber:$accountNumber }" }
        }
        if (accountName != null) {
            transferEntity.accountName = accountName
            LogTracer.i { "BankingMainActivity -> updateTransferEntity -> { accountName:$accountName }" }
        }
        if (won != null) {
            transferEntity.won = won
            LogTracer.i { "BankingMainActivity -> updateTransferEntity -> { won:$won }" }
        }
        if (cash != null) {
            transferEntity.cash = cash
            LogTracer.i { "BankingMainActivity -> updateTransferEntity -> { cash:$cash }" }
        }
    }
}
