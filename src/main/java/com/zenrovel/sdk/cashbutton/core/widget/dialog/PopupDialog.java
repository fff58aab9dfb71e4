/*
 * Shows a full-screen notice popup whose image comes from a PopupItemEntity, with a button row
 * chosen by the entity's display type. Callers get an instance only through
 * Companion.createDialog, which preloads the image with Glide and passes a new dialog to the
 * callback on success or null on failure. On show(), onPreDialogShow picks the visible button row,
 * wires every clickable view to onClick and loads the image into the content view. onClick records
 * certain choices under the popup id in PrefRepository.PopupNotice, reports DISMISS or LANDING to
 * IPopupAction, then dismisses.
 */
package com.zenrovel.sdk.cashbutton.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.entity.base.PopupNoticeType;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.item.PopupItemEntity;
import com.zenrovel.sdk.cashbutton.core.extension.ViewExtensionKt;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;
import com.zenrovel.sdk.cashbutton.core.widget.FlexImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PopupDialog extends Dialog implements View.OnClickListener {

    public static final Companion Companion = new Companion();
    public static final String NAME = "PopupDialog";

    private final Activity activity;
    private final PopupItemEntity popupItemEntity;
    private final IPopupAction popupAction;

    /**
     * Glide request manager bound to the application context, so image loads here follow the
     * application's lifecycle rather than the activity's.
     */
    private final RequestManager glider;

    /**
     * Private so that construction goes through Companion.createDialog, which builds the dialog
     * only after the image has loaded.
     */
    private PopupDialog(Activity activity, PopupItemEntity popupItemEntity, IPopupAction popupAction) {
        super(activity, R.style.Zenrovel_Widget_Dialog_Popup);
        this.activity = activity;
        this.popupItemEntity = popupItemEntity;
        this.popupAction = popupAction;

        this.glider = Glide.with(CashButtonConfig.INSTANCE.getAppContext());

        setContentView(R.layout.component_popup_dialog_layout);
        Window window = getWindow();
        // Current window attributes are copied before dim, size and animation are overridden,
        // keeping the rest of the theme's settings; skipped when there is no window.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.dimAmount = 0.8f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.windowAnimations = R.style.Zenrovel_Animation_Dialog;
            window.setAttributes(layoutParams);
        }
        // Back presses and outside touches do not close the popup, so it closes through its
        // buttons or the image.
        setCancelable(false);
    }

    private void onPreDialogShow() {
        // For each known type toVisible gets true for exactly one row: ONETIME keeps the close
        // row, TODAY the today row, NEVER the never row. Any other value, including null, skips
        // all three branches and leaves the rows as the layout declares them.
        PopupNoticeType displayType = popupItemEntity.getDisplayType();
        if (displayType == PopupNoticeType.ONETIME) {
            LinearLayout avt_cp_cpdl_ly_popup_notice_button_close = (LinearLayout) findViewById(R.id.avt_cp_cpdl_ly_popup_notice_button_close);
            ViewExtensionKt.toVisible(avt_cp_cpdl_ly_popup_notice_button_close, true);

            LinearLayout avt_cp_cpdl_ly_popup_notice_button_never = (LinearLayout) findViewById(R.id.avt_cp_cpdl_ly_popup_notice_button_never);
            ViewExtensionKt.toVisible(avt_cp_cpdl_ly_popup_notice_button_never, false);

            LinearLayout avt_cp_cpdl_ly_popup_notice_button_today = (LinearLayout) findViewById(R.id.avt_cp_cpdl_ly_popup_notice_button_today);
            ViewExtensionKt.toVisible(avt_cp_cpdl_ly_popup_notice_button_today, false);

        } else if (displayType == PopupNoticeType.TODAY) {
            LinearLayout avt_cp_cpdl_ly_popup_notice_button_close = (LinearLayout) findViewById(R.id.avt_cp_cpdl_ly_popup_notice_button_close);
            ViewExtensionKt.toVisible(avt_cp_cpdl_ly_popup_notice_button_close, false);

            LinearLayout avt_cp_cpdl_ly_popup_notice_button_never = (LinearLayout) findViewById(R.id.avt_cp_cpdl_ly_popup_notice_button_never);
            ViewExtensionKt.toVisible(avt_cp_cpdl_ly_popup_notice_button_never, false);

            LinearLayout avt_cp_cpdl_ly_popup_notice_button_today = (LinearLayout) findViewById(R.id.avt_cp_cpdl_ly_popup_notice_button_today);
            ViewExtensionKt.toVisible(avt_cp_cpdl_ly_popup_notice_button_today, true);

        } else if (displayType == PopupNoticeType.NEVER) {
            LinearLayout avt_cp_cpdl_ly_popup_notice_button_close = (LinearLayout) findViewById(R.id.avt_cp_cpdl_ly_popup_notice_button_close);
            ViewExtensionKt.toVisible(avt_cp_cpdl_ly_popup_notice_button_close, false);

            LinearLayout avt_cp_cpdl_ly_popup_notice_button_never = (LinearLayout) findViewById(R.id.avt_cp_cpdl_ly_popup_notice_button_never);
            ViewExtensionKt.toVisible(avt_cp_cpdl_ly_popup_notice_button_never, true);

            LinearLayout avt_cp_cpdl_ly_popup_notice_button_today = (LinearLayout) findViewById(R.id.avt_cp_cpdl_ly_popup_notice_button_today);
            ViewExtensionKt.toVisible(avt_cp_cpdl_ly_popup_notice_button_today, false);
        }

        ((FlexImageView) findViewById(R.id.avt_cp_cpdl_iv_popup_notice_content)).setOnClickListener(this);
        ((TextView) findViewById(R.id.avt_cp_cpdl_tv_popup_notice_close)).setOnClickListener(this);
        ((TextView) findViewById(R.id.avt_cp_cpdl_tv_popup_notice_today)).setOnClickListener(this);
        ((TextView) findViewById(R.id.avt_cp_cpdl_tv_popup_notice_never)).setOnClickListener(this);
        ((TextView) findViewById(R.id.avt_cp_cpdl_tv_popup_notice_today_close)).setOnClickListener(this);
        ((TextView) findViewById(R.id.avt_cp_cpdl_tv_popup_notice_never_close)).setOnClickListener(this);

        // setClipToOutline exists only from API 21, so on older devices the image is drawn without
        // clipping to the view's outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FlexImageView avt_cp_cpdl_iv_popup_notice_content = (FlexImageView) findViewById(R.id.avt_cp_cpdl_iv_popup_notice_content);
            avt_cp_cpdl_iv_popup_notice_content.setClipToOutline(true);
        }
        // Loads the same URL that createDialog preloaded, whose success is what allowed this
        // dialog to be created.
        this.glider.load(this.popupItemEntity.getImageUrl()).into((FlexImageView) findViewById(R.id.avt_cp_cpdl_iv_popup_notice_content));
    }

    @Override
    public void onClick(View v) {
        // Boxed so a null view gives null; each test below checks null before unboxing, so a null
        // view falls through every level to the return and nothing happens.
        Integer vId = (v != null) ? v.getId() : null;
        // Each nesting level peels off one button id. Example: a tap on the today button fails the
        // close and never tests, matches today, so addOneDays stores the popup id, DISMISS is
        // reported and the dialog closes.
        if (vId == null || vId != R.id.avt_cp_cpdl_tv_popup_notice_close) {
            if (vId == null || vId != R.id.avt_cp_cpdl_tv_popup_notice_never) {
                if (vId == null || vId != R.id.avt_cp_cpdl_tv_popup_notice_today) {
                    if (vId == null || vId != R.id.avt_cp_cpdl_tv_popup_notice_never_close) {
                        if (vId == null || vId != R.id.avt_cp_cpdl_tv_popup_notice_today_close) {
                            if (vId == null || vId != R.id.avt_cp_cpdl_iv_popup_notice_content) {
                                return;
                            }
                            // A tap on the image reports LANDING before dismissing and writes
                            // nothing to preferences.
                            this.popupAction.onAction(PopupActionType.LANDING);
                            super.dismiss();
                        } else {
                            // The today_close and never_close buttons only report DISMISS and
                            // dismiss, without writing a preference, unlike the today and never
                            // buttons.
                            this.popupAction.onAction(PopupActionType.DISMISS);
                            super.dismiss();
                        }
                    } else {
                        this.popupAction.onAction(PopupActionType.DISMISS);
                        super.dismiss();
                    }
                } else {
                    // The today button records the popup id with addOneDays before reporting
                    // DISMISS.
                    PrefRepository.PopupNotice.INSTANCE.addOneDays(this.popupItemEntity.getPopupID());
                    this.popupAction.onAction(PopupActionType.DISMISS);
                    super.dismiss();
                }
            } else {
                // The never button records the popup id with addAllDays before reporting DISMISS.
                PrefRepository.PopupNotice.INSTANCE.addAllDays(this.popupItemEntity.getPopupID());
                this.popupAction.onAction(PopupActionType.DISMISS);
                super.dismiss();
            }
        } else {
            // The close button records the popup id with addOneTime before reporting DISMISS.
            PrefRepository.PopupNotice.INSTANCE.addOneTime(this.popupItemEntity.getPopupID());
            this.popupAction.onAction(PopupActionType.DISMISS);
            super.dismiss();
        }
    }

    @Override
    public void show() {
        // Visibility, listeners and the image load are set up on every show, before super.show()
        // makes the dialog visible.
        onPreDialogShow();
        super.show();
    }

    public interface IPopupAction {
        void onAction(PopupActionType type);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Glide calls one of the two listener methods when the request ends; only onResourceReady
         * builds a dialog, capturing the activity, entity and action passed here.
         */
        public final void createDialog(Activity activity, PopupItemEntity popupItemEntity, IPopupAction popupAction, Function1<? super PopupDialog, Unit> callback) {
            // Preload the image first; the callback gets a dialog on success or null on failure.
            Glide.with(CashButtonConfig.INSTANCE.getAppContext())
                    .load(popupItemEntity.getImageUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its normal failure
                            // handling; the caller must cope with the null dialog.
                            callback.invoke(null);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The dialog is created but not shown; the callback decides whether
                            // and when to call show().
                            callback.invoke(new PopupDialog(activity, popupItemEntity, popupAction));
                            return false;
                        }
                    }).preload();
        }

    }

    public enum PopupActionType {
        DISMISS,
        LANDING,
    }
}
