/*
 * Shows the registration lobby. The close icon finishes the host through closeActivity, and the
 * join and recovery buttons open the first step of each path in AccountRegisterActivity with a
 * forward slide. The host is cast in onCreate, so this fragment works only inside that activity.
 * The loading dialog created there is dismissed in both onStop and onDestroy.
 */
package com.zenrovel.sdk.cashbutton.ui.account.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.zenrovel.sdk.cashbutton.R
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment

class AccountRegisterFragment : AppBaseFragment() {

    //region :: Variable
    private lateinit var parentActivity: AccountRegisterActivity
    private lateinit var loadingDialog: LoadingDialog
    //endregion

    //region :: Override Function
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as cast throws if the fragment is attached to any other activity. The later
        // callbacks use both lateinit fields and rely on onCreate having run first.
        parentActivity = (activity as AccountRegisterActivity)
        loadingDialog = LoadingDialog(parentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the root's layout parameters from the XML are not applied against
        // the container.
        return inflater.inflate(R.layout.account_register_fragment, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dismiss call can run twice, once in onStop and again in onDestroy. It is wrapped so
        // that any exception is logged instead of propagated.
        try {
            loadingDialog.dismiss()
            LogTracer.i { "$NAME -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onStop() {
        super.onStop()
        // Dismissing on stop keeps the dialog from staying on screen while this fragment is hidden
        // or replaced.
        try {
            loadingDialog.dismiss()
            LogTracer.i { "$NAME -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "$NAME -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.avt_cp_arf_iv_action_close).setOnClickListener {
            parentActivity.closeActivity()
        }
        requireView().findViewById<Button>(R.id.avt_cp_arf_button_join).setOnClickListener {
            parentActivity.moveJoinPhoneVerity(true)
        }
        requireView().findViewById<Button>(R.id.avt_cp_arf_button_recovery).setOnClickListener {
            parentActivity.moveRecovery(true)
        }
    }
    //endregion

    companion object {
        const val CODE: String = "00000"
        const val NAME: String = "AccountRegisterFragment"

        fun createInstance(): AccountRegisterFragment {
            return AccountRegisterFragment()
        }
    }
}
