/*
 * Builds a message dialog with an optional subject, message and up to two buttons, using chained
 * setters that each return the same instance. create() is the only way to construct it. The
 * constructor hides both buttons, and a button appears only after a positive or negative call
 * enables it. A button tap runs the stored IDialogEvent, or dismisses the dialog when none was
 * given. show() is skipped once the activity is finishing and dismiss() once it is destroyed.
 */
package com.zenrovel.sdk.cashbutton.core.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton

import com.zenrovel.sdk.cashbutton.R

class MessageDialog private constructor(private val activity: Activity) :
    Dialog(activity, R.style.Zenrovel_Widget_Dialog),
    View.OnClickListener {

    /**
     * The callback receives the dialog itself. When a callback is set, the tap does not dismiss
     * the dialog, so the callback must call dismiss if it wants the dialog closed.
     */
    fun interface IDialogEvent {
        fun onCallback(dialog: DialogInterface)
    }

    companion object {
        fun create(activity: Activity): MessageDialog {
            return MessageDialog(activity = activity)
        }
    }

    /**
     * These stay null until a setter passes a non-null event. A later call with a null event keeps
     * the earlier one.
     */
    private var positiveEvent: IDialogEvent? = null
    private var negativeEvent: IDialogEvent? = null

    init {
        setContentView(R.layout.component_message_dialog_layout)
        // The dialog spans the full width but only the height of its content; with no window the
        // layout step is skipped.
        val window = this.window
        if (window != null) {
            val windowParams = WindowManager.LayoutParams()
            windowParams.copyFrom(window.attributes)
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = windowParams
        }

        // Both buttons start hidden until a positive or negative setter makes them visible.
        this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_positive).visibility = View.GONE
        this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_negative).visibility = View.GONE

        this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_positive).setOnClickListener(this)
        this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_negative).setOnClickListener(this)

        // The dialog is non-cancelable by default; cancelable(true) turns back and outside-touch
        // closing back on.
        this.setCancelable(false)
    }

    /**
     * Both setTitle overloads throw, so titles must go through subject().
     */
    override fun setTitle(title: CharSequence?) {
        throw Exception("deprecated")
    }

    override fun setTitle(@StringRes titleId: Int) {
        throw Exception("deprecated")
    }

    fun cancelable(cancelable: Boolean): MessageDialog {
        this.setCancelable(cancelable)
        return this
    }

    /**
     * Setting the text also makes the subject visible, and nothing in this class hides it again.
     */
    fun subject(@StringRes resId: Int): MessageDialog {
        this.findViewById<TextView>(R.id.avt_cp_cmdl_tv_subject).setText(resId)
        this.findViewById<TextView>(R.id.avt_cp_cmdl_tv_subject).visibility = View.VISIBLE
        return this
    }

    fun subject(text: CharSequence): MessageDialog {
        this.findViewById<TextView>(R.id.avt_cp_cmdl_tv_subject).text = text
        this.findViewById<TextView>(R.id.avt_cp_cmdl_tv_subject).visibility = View.VISIBLE
        return this
    }

    /**
     * Works like subject, but for the message view.
     */
    fun message(@StringRes resId: Int): MessageDialog {
        this.findViewById<TextView>(R.id.avt_cp_cmdl_tv_message).setText(resId)
        this.findViewById<TextView>(R.id.avt_cp_cmdl_tv_message).visibility = View.VISIBLE
        return this
    }

    fun message(text: CharSequence): MessageDialog {
        this.findViewById<TextView>(R.id.avt_cp_cmdl_tv_message).text = text
        this.findViewById<TextView>(R.id.avt_cp_cmdl_tv_message).visibility = View.VISIBLE
        return this
    }

    /**
     * A null resId keeps the current label and a null event keeps the earlier one. With
     * enable=false the button is hidden, yet the event is still stored; for example
     * positive(false, id, cb) keeps cb but shows no button.
     */
    fun positive(
        enable: Boolean = true,
        @StringRes resId: Int? = null,
        event: IDialogEvent?,
    ): MessageDialog {
        if (resId != null) {
            this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_positive).setText(resId)
        }
        if (event != null) {
            this.positiveEvent = event
        }
        this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_positive).visibility = if (enable) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Same rules as the resource overload, but it takes a text label.
     */
    fun positive(
        enable: Boolean = true,
        text: CharSequence? = null,
        event: IDialogEvent? = null,
    ): MessageDialog {
        if (text != null) {
            this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_positive).text = text
        }
        if (event != null) {
            this.positiveEvent = event
        }
        this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_positive).visibility = if (enable) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Always shows the button. If no event was ever set, a tap simply dismisses the dialog.
     */
    fun positive(event: IDialogEvent? = null): MessageDialog {
        if (event != null) {
            this.positiveEvent = event
        }
        this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_positive).visibility = View.VISIBLE
        return this
    }

    /**
     * Mirrors positive for the negative button and its stored negativeEvent.
     */
    fun negative(
        enable: Boolean = true,
        @StringRes resId: Int? = null,
        event: IDialogEvent? = null,
    ): MessageDialog {
        if (resId != null) {
            this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_negative).setText(resId)
        }
        if (event != null) {
            this.negativeEvent = event
        }
        this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_negative).visibility = if (enable) View.VISIBLE else View.GONE
        return this
    }

    fun negative(
        enable: Boolean = true,
        text: CharSequence? = null,
        event: IDialogEvent? = null,
    ): MessageDialog {
        if (text != null) {
            this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_negative).text = text
        }
        if (event != null) {
            this.negativeEvent = event
        }
        this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_negative).visibility = if (enable) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Always shows the negative button; with no event stored, a tap dismisses the dialog.
     */
    fun negative(event: IDialogEvent? = null): MessageDialog {
        if (event != null) {
            this.negativeEvent = event
        }
        this.findViewById<AppCompatButton>(R.id.avt_cp_cmdl_button_negative).visibility = View.VISIBLE
        return this
    }

    override fun onClick(v: View?) {
        v ?: return
        if (v.id == R.id.avt_cp_cmdl_button_positive) {
            // onCallback returns Unit, which is never null, so the elvis branch dismisses only
            // when no event is stored.
            this.positiveEvent?.onCallback(this) ?: this.dismiss()
        }
        if (v.id == R.id.avt_cp_cmdl_button_negative) {
            this.negativeEvent?.onCallback(this) ?: this.dismiss()
        }
    }

    override fun show() {
        // Showing is silently skipped once the host activity is finishing.
        if (this.activity.isFinishing) return
        super.show()
    }

    override fun dismiss() {
        // When the activity is already destroyed, the dismiss call is skipped.
        if (this.activity.isDestroyed) return
        super.dismiss()
    }
}
