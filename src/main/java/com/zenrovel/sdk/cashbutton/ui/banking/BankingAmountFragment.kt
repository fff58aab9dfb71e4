/*
 * Lets the user pick a won amount to withdraw to a bank account in steps of 1000 won and shows
 * what it costs in cash. Exchange rate, one-time limit and commission are read once at
 * construction from the cash-withdraw settings, and the balance from the data store. From these
 * the init block derives the cash per step, the minimum balance for one step and the largest
 * transferable won amount. Plus and minus go through setCurrentAmount, which refuses amounts whose
 * cash exceeds the one-time limit and otherwise rebinds the buttons and the cost breakdown. Next
 * verifies the account, then writes the won amount and total cash to the transfer entity and moves
 * to step 1.
 */
package com.zenrovel.sdk.cashbutton.ui.banking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppConstants
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.common.VerifyAccountLinkHelper
import com.zenrovel.sdk.cashbutton.core.entity.base.VerifyAccountActionType
import com.zenrovel.sdk.cashbutton.core.extension.getToHtml
import com.zenrovel.sdk.cashbutton.core.extension.getToLocale
import com.zenrovel.sdk.cashbutton.core.extension.toInVisible
import com.zenrovel.sdk.cashbutton.core.widget.HeaderBaseView

internal class BankingAmountFragment : BankingBaseFragment(), View.OnClickListener {

    companion object {
        const val NAME: String = "BankingAmountFragment"
        const val CODE: String = "00000"
        const val INDEX: Int = 0
        fun createInstance(): BankingAmountFragment {
            return BankingAmountFragment()
        }
    }

    /**
     * Read once when the fragment is built; receiveBalanceUpdate refreshes only the header, not
     * this value.
     */
    private val currentBalance: Int = AppDataStore.Cash.balance
    private var currentAmount: Int = 0
    private val transferStepValue: Int = 1000
    private val transferExchangeRate: Float
    private val transferOnetimeLimitCash: Int
    private val transferCommissionCash: Int
    private val transferMinValue: Int
    private val transferUnit: Int
    private var transferableAmount: Int

    init {
        val cashWithdraw = AppConstants.Setting.App.cashWithdraw
        transferExchangeRate = cashWithdraw.exchangeRate
        transferOnetimeLimitCash = cashWithdraw.onetimeLimit
        transferCommissionCash = cashWithdraw.commission
        // Cash needed for the smallest transfer: with a rate of 1.1 and a commission of 500,
        // toCash(1000) is 1100, so the minimum is 1600.
        transferMinValue = toCash(transferStepValue) + transferCommissionCash
        transferUnit = toCash(transferStepValue)
        transferableAmount = calcTransferableAmount()
    }

    private fun bindTransferButton(withdrawAmount: Int) {
        val withdrawWithCash = calcRequiredAmountWithCommission(withdrawAmount)
        // Plus stays enabled while below the cap, and minus needs at least one full step, so the
        // amount cannot go below zero through it.
        requireView().findViewById<Button>(R.id.avt_cp_baf_button_plus).isEnabled = withdrawAmount < transferableAmount
        requireView().findViewById<Button>(R.id.avt_cp_baf_button_minus).isEnabled = withdrawAmount >= transferStepValue
        requireView().findViewById<Button>(R.id.avt_cp_baf_button_next).run {
            // Next also requires the balance to cover the amount plus commission, not just the
            // amount.
            isEnabled = withdrawAmount > 0 && currentBalance >= withdrawWithCash
            // A nonzero total prefixes the label with the localized won amount and 원.
            text = when {
                withdrawWithCash > 0 -> {
                    "${withdrawAmount.getToLocale()}원 ${getString(R.string.zenrovel_string_button_bank_transfer_with_cash)}"
                }
                else -> {
                    getString(R.string.zenrovel_string_button_bank_transfer_with_cash)
                }
            }
        }
    }

    private fun bindTransferInfo(withdrawAmount: Int) {
        val withdrawCash = calcRequiredAmount(withdrawAmount)
        val withdrawWithCash = calcRequiredAmountWithCommission(withdrawAmount)
        requireView().findViewById<TextView>(R.id.avt_cp_baf_tv_transfer_amount).text = String.format(getString(R.string.zenrovel_string_unit_won), withdrawAmount)
        requireView().findViewById<TextView>(R.id.avt_cp_baf_tv_transfer_cash_info).text = String.format(getString(R.string.zenrovel_string_unit_cash_space), withdrawCash)
        // The fee line shows the commission only once an amount is chosen; at zero every line
        // reads 0.
        requireView().findViewById<TextView>(R.id.avt_cp_baf_tv_transfer_fee_info).text = String.format(getString(R.string.zenrovel_string_unit_cash_space), if (withdrawAmount > 0) transferCommissionCash else 0)
        requireView().findViewById<TextView>(R.id.avt_cp_baf_tv_transfer_total_info).text = String.format(getString(R.string.zenrovel_string_unit_cash_space), withdrawWithCash)
    }

    private fun calcRequiredAmount(withdrawAmount: Int): Int {
        return if (withdrawAmount > 0) toCash(withdrawAmount) else 0
    }

    private fun toCash(won: Int): Int {
        // Float.toString gives the short decimal form, so a rate of 1.1f multiplies as exactly 1.1
        // rather than its binary approximation; toInt then drops any fraction, e.g. 999 won at 1.1
        // gives 1098.
        return won.toBigDecimal().multiply(transferExchangeRate.toString().toBigDecimal()).toInt()
    }

    private fun calcRequiredAmountWithCommission(withdrawAmount: Int): Int {
        return if (withdrawAmount > 0) toCash(withdrawAmount) + transferCommissionCash else 0
    }

    private fun calcTransferableAmount(): Int {
        // Counts the whole steps that fit after one commission is reserved, floored by integer
        // division. With balance 5000, commission 500 and 1100 cash per step, 4500 / 1100 = 4
        // steps, i.e. 4000 won costing 4400 + 500 = 4900 cash. Balances below the minimum give 0.
        return if (currentBalance >= transferMinValue) {
            ((currentBalance - transferCommissionCash) / transferUnit) * transferStepValue
        } else {
            0
        }
    }

    private fun checkOnetimeLimitOverMessage(withdrawAmount: Int, callbackSuccess: () -> Unit) {
        // The limit is compared with the cash for the amount alone, without commission.
        if (calcRequiredAmount(withdrawAmount) > transferOnetimeLimitCash) {
            // Over the limit, the new amount is dropped and currentAmount keeps its previous
            // value; confirming the dialog also disables plus.
            MessageDialogHelper.confirm(
                parentActivity,
                String.format(getString(R.string.zenrovel_string_banking_transfer_message_over_limit), transferOnetimeLimitCash).getToHtml()
            ) {
                requireView().findViewById<Button>(R.id.avt_cp_baf_button_plus).isEnabled = false
            }.show()
        } else {
            callbackSuccess.invoke()
        }
    }

    private fun executeNext() {
        // Stores the total including commission as the cash for the transfer.
        parentActivity.updateTransferEntity(won = currentAmount, cash = calcRequiredAmountWithCommission(currentAmount))
        parentActivity.moveFragment(1)
    }

    private fun setCurrentAmount(amount: Int) {
        // Every amount change goes through the limit check, so the field and the bound views only
        // change together.
        checkOnetimeLimitOverMessage(amount) {
            currentAmount = amount
            bindTransferButton(currentAmount)
            bindTransferInfo(currentAmount)
        }
    }

    private fun setTransferableAmount(amount: Int) {
        transferableAmount = amount
        requireView().findViewById<TextView>(R.id.avt_cp_baf_tv_hint).text = String.format(getString(R.string.zenrovel_string_banking_transferable_amount), transferableAmount)
        // Passes whether nothing can be transferred to toInVisible for the warning.
        requireView().findViewById<TextView>(R.id.avt_cp_baf_tv_warning).toInVisible(transferableAmount <= 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.banking_amount_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<HeaderBaseView>(R.id.avt_cp_baf_header).actionClose {
            parentActivity.close()
        }

        // Clears any amount stored earlier each time the view is created, matching currentAmount,
        // which starts at zero.
        parentActivity.updateTransferEntity(won = 0, cash = 0)
        // Recomputed from the same balance the init block used; this call fills the hint and
        // warning texts.
        setTransferableAmount(calcTransferableAmount())
        // Zero costs no cash, so unless the limit is negative this passes the check and binds the
        // buttons and labels for an empty amount.
        setCurrentAmount(0)

        requireView().findViewById<Button>(R.id.avt_cp_baf_button_next).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_baf_button_plus).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.avt_cp_baf_button_minus).setOnClickListener(this)
        // Shows how much cash 1000 won costs, with the rate scaled by 1000 and truncated to an
        // integer.
        requireView().findViewById<TextView>(R.id.avt_cp_baf_tv_transfer_ratio).text = String.format(getString(R.string.zenrovel_string_banking_transfer_ratio), (transferExchangeRate * 1000).toInt().getToLocale(), 1000.getToLocale()).getToHtml()
        requireView().findViewById<TextView>(R.id.avt_cp_baf_tv_warning).text = String.format(getString(R.string.zenrovel_string_banking_warning_need_more_cash), transferMinValue.getToLocale())
    }

    override fun receiveBalanceUpdate() {
        requireView().findViewById<HeaderBaseView>(R.id.avt_cp_baf_header)?.refreshBalance()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.avt_cp_baf_button_plus -> setCurrentAmount(this@BankingAmountFragment.currentAmount + transferStepValue)
            R.id.avt_cp_baf_button_minus -> setCurrentAmount(this@BankingAmountFragment.currentAmount - transferStepValue)
            R.id.avt_cp_baf_button_next -> {
                // executeNext is handed to the account verification helper as its callback rather
                // than run here.
                VerifyAccountLinkHelper.verifyAccount(parentActivity, VerifyAccountActionType.BANKING) {
                    executeNext()
                }
            }
        }
    }
}
