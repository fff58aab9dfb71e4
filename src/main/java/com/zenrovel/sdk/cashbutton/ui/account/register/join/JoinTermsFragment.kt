/*
 * A registration step where the user must accept service and privacy terms before moving on. It
 * inflates the layout and ties an "all" checkbox to the two single checkboxes, enabling the next
 * button only when both single boxes are checked. Tapping either terms label opens
 * CommonTermsViewActivity with a TermsParcel naming which terms. The next button hands control
 * back to the host's moveJoinNickname(true). A LoadingDialog is built in onCreate and dismissed in
 * both onStop and onDestroy.
 */
package com.zenrovel.sdk.cashbutton.ui.account.register.join

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.entity.parcel.TermsParcel
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.account.register.AccountRegisterActivity
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment
import com.zenrovel.sdk.cashbutton.ui.common.CommonTermsViewActivity

internal class JoinTermsFragment : AppBaseFragment(), View.OnClickListener {

    companion object {
        internal const val NAME = "JoinTermsFragment"
        internal const val CODE = "00000"
        /**
         * Takes no arguments and sets no bundle, so every instance starts the same.
         */
        fun createInstance(): JoinTermsFragment {
            val result = JoinTermsFragment()
            return result
        }
    }

    private lateinit var parentActivity: AccountRegisterActivity
    private lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The `as` cast throws ClassCastException unless the host is an AccountRegisterActivity,
        // so this fragment only works inside that activity.
        this.parentActivity = this.activity as AccountRegisterActivity
        this.loadingDialog = LoadingDialog(this.parentActivity)

    }

    /**
     * Inflating with a null root means the container's layout params are not applied to the root
     * view; the fragment framework attaches the view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.account_join_terms_fragment, null)

    override fun onDestroy() {
        super.onDestroy()
        // Dismiss failures are logged and swallowed so teardown still completes.
        try {
            this.loadingDialog.dismiss()
            LogTracer.i { "JoinTermsFragment -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (exception: Exception) {
            LogTracer.e { "JoinTermsFragment -> onDestroy -> dismiss -> error -> ${exception.message}" }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            // Dismissing on stop keeps the dialog from staying on screen while the fragment is
            // hidden; onDestroy repeats it.
            this.loadingDialog.dismiss()
            LogTracer.i { "JoinTermsFragment -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (exception: Exception) {
            LogTracer.e { "JoinTermsFragment -> onStop -> dismiss -> error -> ${exception.message}" }
        }
    }

    override fun onClick(view: View?) {

        // A null view or any other id falls through and does nothing.
        when (view?.id) {
            R.id.avt_cp_ajtf_tv_term_agree_service -> {
                val termsInfo = TermsParcel("service")
                CommonTermsViewActivity.start(this.parentActivity, termsInfo)
            }
            R.id.avt_cp_ajtf_tv_term_agree_privacy -> {
                val termsInfo = TermsParcel("privacy")
                CommonTermsViewActivity.start(this.parentActivity, termsInfo)
            }
            R.id.avt_cp_ajtf_button_next -> {
                this.parentActivity.moveJoinNickname(true)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only checking "all" propagates: it sets both single boxes true. Unchecking "all" leaves
        // them as they are. Setting the single boxes fires their listeners, which recompute "all"
        // and the next button.
        this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_check_all).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                (this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_agree_privacy)).isChecked = isChecked
                (this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_agree_service)).isChecked = isChecked
            }
        }
        // "All" and next both follow service AND privacy. For example, with privacy checked and
        // service unchecked, both are false. Checking service makes both true.
        this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_agree_service).setOnCheckedChangeListener { _, isChecked ->
            (this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_check_all)).isChecked =
                isChecked && (this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_agree_privacy)).isChecked
            this.view!!.findViewById<Button>(R.id.avt_cp_ajtf_button_next).isEnabled =
                isChecked && (this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_agree_privacy)).isChecked
        }
        // This mirrors the service listener with the two boxes swapped, so either box can be
        // changed first.
        this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_agree_privacy).setOnCheckedChangeListener { _, isChecked ->
            (this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_check_all)).isChecked =
                isChecked && (this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_agree_service)).isChecked
            this.view!!.findViewById<Button>(R.id.avt_cp_ajtf_button_next).isEnabled =
                isChecked && (this.view!!.findViewById<CheckBox>(R.id.avt_cp_ajtf_cb_terms_agree_service)).isChecked
        }
        // Both terms labels and the next button share this fragment's onClick, which dispatches on
        // view id.
        this.view!!.findViewById<TextView>(R.id.avt_cp_ajtf_tv_term_agree_service).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.avt_cp_ajtf_tv_term_agree_privacy).setOnClickListener(this)
        this.view!!.findViewById<Button>(R.id.avt_cp_ajtf_button_next).setOnClickListener(this)
    }
}
