/*
 * Shows a full-screen dialog that the back key and outside touches cannot close, with two text
 * buttons. The close button dismisses it and reports DISMISS to the caller's IPopupAction, and the
 * settings button hands the activity to NotifyHelper to open a system settings screen. The
 * constructor inflates the layout and styles the window, while show() attaches the click listeners
 * just before the dialog appears, so clicks are handled only for dialogs displayed through show().
 */
package com.zenrovel.sdk.cashbutton.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.common.NotifyHelper;

public final class NotificationSettingPopupDialog extends Dialog implements View.OnClickListener {

    public static final Companion Companion = new Companion();
    public static final String NAME = "AttendanceMissionPopupDialog";

    private final Activity activity;
    private final IPopupAction popupAction;

    public NotificationSettingPopupDialog(Activity activity, IPopupAction popupAction) {
        super(activity, R.style.Zenrovel_Widget_Dialog_Popup);
        this.activity = activity;
        this.popupAction = popupAction;

        setContentView(R.layout.component_popup_notification_setting_dialog_layout);
        // The window's current attributes are copied before dim, size and animation are
        // overridden, so other attributes set by the theme are kept; styling is skipped when there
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
        // Back presses and outside touches do not close the dialog, which leaves the two buttons
        // as the user's way out.
        setCancelable(false);
    }

    private void onPreDialogShow() {
        ((TextView) findViewById(R.id.avt_cp_cpns_tv_popup_close)).setOnClickListener(this);
        ((TextView) findViewById(R.id.avt_cp_cpns_tv_popup_launch_setting)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A null view maps to -1, which matches no button id, so the click is ignored.
        int vId = (v != null) ? v.getId() : -1;
        if (vId == R.id.avt_cp_cpns_tv_popup_close) {
            dismiss();
            popupAction.onAction(PopupActionType.DISMISS);
        } else if (vId == R.id.avt_cp_cpns_tv_popup_launch_setting) {
            // The dialog stays open here and no action is reported to popupAction.
            NotifyHelper.INSTANCE.startSystemSettingDetail(this.activity);
        }
    }

    @Override
    public void show() {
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
        LANDING,
    }
}
