/*
 * Shows a full-screen guide dialog that the back key and outside touches cannot close, with two
 * text buttons that both dismiss it and report to the caller's IPopupAction. The close button
 * reports DISMISS. The notify-on button reports REQUEST_NOTIFY and then asks CashNotifyService to
 * start its notification request with the host activity. The constructor inflates the layout and
 * styles the window, and show() attaches the click listeners each time before super.show().
 */
package com.zenrovel.sdk.cashbutton.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.service.CashNotifyService;

public final class NotifyGuidePopupDialog extends Dialog implements View.OnClickListener {

    public static final Companion Companion = new Companion();
    public static final String NAME = "AttendanceMissionPopupDialog";

    private final Activity activity;
    private final IPopupAction popupAction;

    public NotifyGuidePopupDialog(Activity activity, IPopupAction popupAction) {
        super(activity, R.style.Zenrovel_Widget_Dialog_Popup);
        this.activity = activity;
        this.popupAction = popupAction;

        setContentView(R.layout.component_popup_notify_guide_dialog_layout);
        // The window's current attributes are copied before dim, size and animation are
        // overridden, so theme attributes not touched here are kept; nothing is styled when there
        // is no window.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.8f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.windowAnimations = R.style.Zenrovel_Animation_Dialog;
            window.setAttributes(layoutParams);
        }
        // Back presses and outside touches do not close the dialog, so the user leaves only
        // through one of the two buttons.
        setCancelable(false);
    }

    private void onPreDialogShow() {
        ((TextView) findViewById(R.id.avt_cp_cpng_tv_notify_on)).setOnClickListener(this);
        ((TextView) findViewById(R.id.avt_cp_cpng_tv_popup_close)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null view becomes -1, which equals neither button id, so nothing happens.
        int vId = (v != null) ? v.getId() : -1;
        if (vId == R.id.avt_cp_cpng_tv_popup_close) {
            dismiss();
            this.popupAction.onAction(PopupActionType.DISMISS);
        } else if (vId == R.id.avt_cp_cpng_tv_notify_on) {
            // The dialog is dismissed and REQUEST_NOTIFY delivered before the service request
            // runs, so the listener sees the action first.
            dismiss();
            this.popupAction.onAction(PopupActionType.REQUEST_NOTIFY);
            CashNotifyService.Companion.requestNotifyService(this.activity, true);
        }
    }

    @Override
    public void show() {
        // Listeners are set again on every show; setting the same listener on a view again just
        // replaces it.
        onPreDialogShow();
        super.show();
    }

    public interface IPopupAction {
        void onAction(PopupActionType type);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public enum PopupActionType {
        DISMISS,
        REQUEST_NOTIFY,
    }
}
