/*
 * Confirmation step of the bank transfer flow. It shows the pending transfer held in
 * parentActivity.transferEntity and enables the next button after a short loading pause. On click
 * it posts the transfer; on success it stores the new cash balance, saves the account as a recent
 * one and moves to step 4, and on failure it shows the failure dialog. The back action and header
 * title depend on which step led here, read from parentActivity.referrerIndex.
 */
package com.zenrovel.sdk.cashbutton.ui.banking

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.AppDataStore
import com.zenrovel.sdk.cashbutton.core.common.MessageDialogHelper
import com.zenrovel.sdk.cashbutton.core.entity.banking.BankingRecentlyEntity
import com.zenrovel.sdk.cashbutton.core.entity.network.request.banking.ReqTransfer
import com.zenrovel.sdk.cashbutton.core.entity.network.response.banking.ResTransferEntity
import com.zenrovel.sdk.cashbutton.core.extension.getToHtml
import com.zenrovel.sdk.cashbutton.core.extension.showToast
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiBanking
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView

internal class BankingConfirmFragment : BankingBaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Step index in the host's numbering. This fragment itself moves to 0, 1, 2 and 4.
         */
        const val INDEX = 3
        const val NAME = "BankingConfirmFragment"
        const val CODE = "00000"
        fun createInstance(
        ): BankingConfirmFragment {
            val fragment = BankingConfirmFragment()
            return fragment
        }
    }

    //region API
    private fun requestTransfer() {
        // Both callbacks return before dismissing if the fragment is no longer available; the
        // dialog is then dismissed by the base class in onStop or onDestroy.
        this.loadingDialog.show()
        val reqEntity = ReqTransfer(
            this.parentActivity.transferEntity.bankCode,
            this.parentActivity.transferEntity.accountNumber,
            this.parentActivity.transferEntity.accountName,
            this.parentActivity.transferEntity.won,
            this.parentActivity.transferEntity.cash,
        )
        ApiBanking.INSTANCE.postTransfer(reqEntity, object : IEnvelopeCallback<ResTransferEntity> {
            override fun onSuccess(entity: ResTransferEntity) {
                if (!this@BankingConfirmFragment.isAvailable()) return
                this@BankingConfirmFragment.loadingDialog.dismiss()
                // The balance is stored before the recent account is saved and the flow moves to
                // step 4, which ends the transfer.
                AppDataStore.Cash.updateValue(entity.balance)
                updateRecentlyAccount()
                this@BankingConfirmFragment.parentActivity.moveFragment(4)
            }

            override fun onFailure(failure: EnvelopeFailure) {
                if (!this@BankingConfirmFragment.isAvailable()) return
                this@BankingConfirmFragment.loadingDialog.dismiss()
                failure.showDialog(this@BankingConfirmFragment.parentActivity)
            }
        })
    }
    //endregion

    private fun updateRecentlyAccount() {
        // Only the bank and account fields are kept; the amounts in won and cash are not stored.
        val recentlyEntity = BankingRecentlyEntity(
            bankCode = this.parentActivity.transferEntity.bankCode,
            bankName = this.parentActivity.transferEntity.bankName,
            bankIcon = this.parentActivity.transferEntity.bankIcon,
            bankAccountName = this.parentActivity.transferEntity.accountName,
            bankAccountNumber = this.parentActivity.transferEntity.accountNumber,
        )
        PrefRepository.BankTransfer.addRecentlyAccount(recentlyEntity)
    }

    //region Event Listener
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.avt_cp_bcff_button_next -> {
                // Validity is checked again at click time; an invalid entity shows a generic error
                // toast and no request is sent.
                if (!this.parentActivity.transferEntity.isValid()) {
                    this.parentActivity.showToast(R.string.zenrovel_string_message_error_common)
                    return
                }
                requestTransfer()
            }
            else -> Unit
        }
    }
    //endregion

    //region Fragment Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout_* attributes on the layout's root are not applied against
        // the container.
        return inflater.inflate(R.layout.banking_confirm_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With an invalid entity, a dialog sends the user back to step 0, and the rest of the
        // setup is skipped, so the next button never gets its listener.
        if (!this.parentActivity.transferEntity.isValid()) {
            MessageDialogHelper.confirm(this.parentActivity, R.string.zenrovel_string_message_error_common) {
                this.parentActivity.moveFragment(0)
            }.show()
            return
        }
        // Example: referrerIndex 1 makes back go to step 1 with the amount title; any other value
        // makes back go to step 2 with the account number title.
        when (this.parentActivity.referrerIndex) {
            1 -> {
                requireView().findViewById<HeaderSmallView>(R.id.avt_cp_bcff_header).actionBack {
                    this.parentActivity.moveFragment(1)
                }
                requireView().findViewById<HeaderSmallView>(R.id.avt_cp_bcff_header).updateTitleResource(R.string.zenrovel_string_banking_enter_your_amount)
            }
            else -> {
                requireView().findViewById<HeaderSmallView>(R.id.avt_cp_bcff_header).actionBack {
                    this.parentActivity.moveFragment(2)
                }
                requireView().findViewById<HeaderSmallView>(R.id.avt_cp_bcff_header).updateTitleResource(R.string.zenrovel_string_enter_your_bank_account_number)
            }
        }

        // The account name, amount and fee texts are passed through getToHtml; the bank name and
        // account number stay plain formatted strings.
        requireView().findViewById<TextView>(R.id.avt_cp_bcff_tv_transfer_target_name)
            .text = getString(R.string.zenrovel_string_banking_transfer_target_account_name)
            .format(this.parentActivity.transferEntity.accountName)
            .getToHtml()

        requireView().findViewById<TextView>(R.id.avt_cp_bcff_tv_transfer_target_amount)
            .text = getString(R.string.zenrovel_string_banking_transfer_target_amount)
            .format(this.parentActivity.transferEntity.won)
            .getToHtml()

        requireView().findViewById<TextView>(R.id.avt_cp_bcff_tv_transfer_target_bank_name)
            .text = getString(R.string.zenrovel_string_banking_transfer_target_bank_name)
            .format(this.parentActivity.transferEntity.bankName)

        requireView().findViewById<TextView>(R.id.avt_cp_bcff_tv_transfer_target_account_number)
            .text = getString(R.string.zenrovel_string_banking_transfer_target_account_number)
            .format(this.parentActivity.transferEntity.accountNumber)

        // The fee description is filled with the cash value of the transfer.
        requireView().findViewById<TextView>(R.id.avt_cp_bcff_tv_transfer_fee_description)
            .text = getString(R.string.zenrovel_string_banking_transfer_fee_description_1)
            .format(this.parentActivity.transferEntity.cash)
            .getToHtml()

        // The button is enabled only by the delayed task below, 1500 ms later, with the loading
        // dialog shown in between.
        requireView().findViewById<Button>(R.id.avt_cp_bcff_button_next).setOnClickListener(this)
        this.loadingDialog.show()
        // The no-argument Handler posts to the looper of the calling thread, here the one running
        // onViewCreated. Both branches dismiss the dialog, but only an available fragment enables
        // the button.
        Handler().postDelayed({
            if (!this@BankingConfirmFragment.isAvailable()) {
                this@BankingConfirmFragment.loadingDialog.dismiss()
                return@postDelayed
            }
            this@BankingConfirmFragment.loadingDialog.dismiss()
            requireView().findViewById<Button>(R.id.avt_cp_bcff_button_next).isEnabled = true
        }, 1500L)
    }
    //endregion

    //region Flow Receiver
    override fun receiveBalanceUpdate() {
        // requireView throws if the view does not exist yet; the safe call only guards a missing
        // header.
        requireView().findViewById<HeaderSmallView>(R.id.avt_cp_bcff_header)?.refreshBalance()
    }
    //endregion


}
