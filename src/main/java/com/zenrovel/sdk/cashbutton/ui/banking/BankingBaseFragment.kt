/*
 * Base for the banking fragments hosted by BankingMainActivity: onCreate caches the host activity
 * and builds a LoadingDialog on it, onStop and onDestroy dismiss that dialog, and onReceiveEvent
 * routes flow action names to two open hooks that subclasses override. Both lateinit fields exist
 * only after onCreate, so subclasses must not read them earlier.
 */
package com.zenrovel.sdk.cashbutton.ui.banking

import android.os.Bundle
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment

internal abstract class BankingBaseFragment : AppBaseFragment() {

    protected lateinit var parentActivity: BankingMainActivity
    protected lateinit var loadingDialog: LoadingDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails unless the fragment is attached to a BankingMainActivity when onCreate
        // runs.
        this.parentActivity = activity as BankingMainActivity
        this.loadingDialog = LoadingDialog(this.parentActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from dismiss is only logged, so the lifecycle call still completes.
        try {
            this.loadingDialog.dismiss()
            LogTracer.i { "${this::class.java.simpleName} -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "${this::class.java.simpleName} -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            this.loadingDialog.dismiss()
            LogTracer.i { "${this::class.java.simpleName} -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "${this::class.java.simpleName} -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

    //region Flow Receiver
    fun onReceiveEvent(actionName: String) {
        // Action names other than these two are ignored.
        when (actionName) {
            Flower.ACTION_NAME_CASH_UPDATE -> receiveBalanceUpdate()
            Flower.ACTION_NAME_MENU_ON_MARK -> receiveOnMark()
        }
    }

    open fun receiveBalanceUpdate() {
        // UPDATE BALANCE VALUE
    }

    open fun receiveOnMark() {
        // UPDATE ON MARK VISIBLE
    }
    //endregion


}
