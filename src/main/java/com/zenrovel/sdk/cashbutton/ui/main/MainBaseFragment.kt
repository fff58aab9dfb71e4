/*
 * Base class for the tab fragments hosted by MainActivity. It keeps the host activity and a
 * loading dialog, both built in onCreate, and dismisses that dialog in both onStop and onDestroy,
 * logging any failure rather than rethrowing it. It also turns Flower action names into three
 * no-op hooks for subclasses to override.
 */
package com.zenrovel.sdk.cashbutton.ui.main

import android.os.Bundle
import com.zenrovel.sdk.cashbutton.core.flow.Flower
import com.zenrovel.sdk.cashbutton.core.platform.LogTracer
import com.zenrovel.sdk.cashbutton.core.widget.dialog.LoadingDialog
import com.zenrovel.sdk.cashbutton.ui.base.AppBaseFragment

internal abstract class MainBaseFragment : AppBaseFragment() {

    lateinit var parentActivity: MainActivity
        protected set

    lateinit var loadingDialog: LoadingDialog
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hosting in any activity other than MainActivity makes this cast throw, and
        // parentActivity and loadingDialog stay uninitialized until this point.
        this.parentActivity = (activity as MainActivity)
        this.loadingDialog = LoadingDialog(parentActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            this.loadingDialog.dismiss()
            LogTracer.i { "${javaClass.simpleName} -> LifeCycle -> onDestroy -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "${javaClass.simpleName} -> onDestroy -> dismiss -> error -> ${e.message}" }
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            this.loadingDialog.dismiss()
            LogTracer.i { "${javaClass.simpleName} -> LifeCycle -> onStop -> loadingDialog:dismiss" }
        } catch (e: Exception) {
            LogTracer.e { "${javaClass.simpleName} -> onStop -> dismiss -> error -> ${e.message}" }
        }
    }

    /**
     * Sign-up and profile update both map to receiveProfileUpdate, and any action name not listed
     * here is ignored.
     */
    fun onReceiveEvent(actionName: String) {
        if (actionName == Flower.ACTION_NAME_SIGN_UP || actionName == Flower.ACTION_NAME_PROFILE_UPDATE) {
            receiveProfileUpdate()
        } else if (actionName == Flower.ACTION_NAME_CASH_UPDATE) {
            receiveBalanceUpdate()
        } else if (actionName == Flower.ACTION_NAME_MENU_ON_MARK) {
            receiveOnMark()
        }
    }

    open fun receiveProfileUpdate() = Unit

    open fun receiveBalanceUpdate() = Unit

    open fun receiveOnMark() = Unit

}
