/*
 * Wraps a plain Dialog as a transparent, undimmed loading indicator owned by the given activity.
 * The dialog is built once in the constructor and reused by every show() and dismiss() call.
 */
package com.zenrovel.sdk.cashbutton.core.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Window
import android.view.WindowManager

import com.zenrovel.sdk.cashbutton.R

internal class LoadingDialog(private val activity: Activity) {
    /**
     * Below Lollipop the title bar is removed. The dim is cleared and the background made
     * transparent, so only the layout content shows over the activity.
     */
    private var dialog: Dialog = Dialog(activity).also {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        it.setContentView(R.layout.component_loading_dialog)
        it.setOwnerActivity(activity)

        it.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show(isCancelable: Boolean = false) {
        // Outside-touch cancelling is set again on every call, so a past show(true) does not carry
        // over to a later show().
        this.dialog.setCanceledOnTouchOutside(isCancelable)
        this.dialog.show()
    }

    fun dismiss() = this.dialog.dismiss()
}
