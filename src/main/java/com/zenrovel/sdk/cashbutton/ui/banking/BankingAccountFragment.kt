/*
 * Collects the destination account number for a bank transfer and checks it with the server before
 * moving on. The field is prefilled from the parent activity's transfer entity. Each edit enables
 * the next button only when the trimmed text is longer than six characters. The next button, or
 * the keyboard's done action while that button is enabled, stores the trimmed number and sends a
 * real-name lookup built from the entity's bank code and account number. A successful reply
 * overwrites bank code, number and holder name with the server's values and moves to step 3, while
 * back returns to step 1.
 */
package com.zenrovel.sdk.cashbutton.ui.banking

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.network.request.banking.ReqRealName
import com.zenrovel.sdk.cashbutton.core.entity.network.response.banking.ResRealNameEntity
import com.zenrovel.sdk.cashbutton.core.network.EnvelopeFailure
import com.zenrovel.sdk.cashbutton.core.network.IEnvelopeCallback
import com.zenrovel.sdk.cashbutton.core.network.showDialog
import com.zenrovel.sdk.cashbutton.core.repository.remote.ApiBanking
import com.zenrovel.sdk.cashbutton.core.widget.HeaderSmallView

internal class BankingAccountFragment : BankingBaseFragment(),
    TextWatcher,
    TextView.OnEditorActionListener,
    View.OnClickListener {

    companion object {
        const val NAME: String = "BankingAccountFragment"
        const val CODE: String = "00000"
        const val INDEX: Int = 2
        fun createInstance(): BankingAccountFragment {
            return BankingAccountFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.banking_account_number_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<HeaderSmallView>(R.id.avt_cp_banf_header).actionBack {
            parentActivity.moveFragment(1)
        }

        requireView().findViewById<EditText>(R.id.avt_cp_banf_et_account_number).addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.avt_cp_banf_et_account_number).setOnEditorActionListener(this)
        // Set after the watcher is attached, so the prefilled number also runs onTextChanged and
        // the next button starts in the matching enabled state.
        requireView().findViewById<EditText>(R.id.avt_cp_banf_et_account_number).setText(parentActivity.transferEntity.accountNumber)
        requireView().findViewById<Button>(R.id.avt_cp_banf_button_next).setOnClickListener(this)
    }

    override fun receiveBalanceUpdate() {
        requireView().findViewById<HeaderSmallView>(R.id.avt_cp_banf_header)?.refreshBalance()
    }

    //region Watcher
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun afterTextChanged(s: Editable?) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val numberString = s.toString().trim { it <= ' ' }
        // Needs at least seven characters once characters at or below space are stripped from both
        // ends; for example "1234567" passes, while " 123456 " does not.
        requireView().findViewById<Button>(R.id.avt_cp_banf_button_next).isEnabled = numberString.length > 6
    }
    //endregion

    //region EditorAction
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            // Done only clicks the button when it is enabled, so the length rule from
            // onTextChanged also guards the keyboard path.
            EditorInfo.IME_ACTION_DONE -> if (requireView().findViewById<Button>(R.id.avt_cp_banf_button_next).isEnabled) {
                requireView().findViewById<Button>(R.id.avt_cp_banf_button_next).performClick()
            }
        }
        // Returns false even after handling done, leaving the action unconsumed for the
        // framework's default handling.
        return false
    }
    //endregion

    //region Event Click
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.avt_cp_banf_button_next -> {
                val accountNumber = requireView().findViewById<EditText>(R.id.avt_cp_banf_et_account_number).text.toString().trim()
                // The entity is updated first because requestAccountRealName reads bankCode and
                // accountNumber back from it.
                parentActivity.updateTransferEntity(accountNumber = accountNumber)
                requestAccountRealName()
            }
        }
    }
    //endregion

    //region Account Information Request
    private fun requestAccountRealName() {
        parentActivity.transferEntity.run {
            val request = ReqRealName(
                bankCode,
                accountNumber
            )

            loadingDialog.show()
            // Both callbacks check isAvailable before touching the dialog or the activity, so a
            // reply arriving after the fragment is gone changes nothing.
            ApiBanking.INSTANCE.getRealName(request, object : IEnvelopeCallback<ResRealNameEntity> {
                override fun onSuccess(entity: ResRealNameEntity) {
                    if (isAvailable()) {
                        loadingDialog.dismiss()
                        // Values from the server replace what the user typed.
                        parentActivity.updateTransferEntity(bankCode = entity.bankCode, accountNumber = entity.accountNumber, accountName = entity.accountName)
                        parentActivity.moveFragment(3)
                    }
                }

                override fun onFailure(failure: EnvelopeFailure) {
                    if (isAvailable()) {
                        loadingDialog.dismiss()
                        failure.showDialog(parentActivity)
                    }
                }
            })
        }
    }
    //endregion
}
