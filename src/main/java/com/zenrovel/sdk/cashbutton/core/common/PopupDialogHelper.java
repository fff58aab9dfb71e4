/*
 * Shows queued app popups one at a time. requestPopups removes the head of the
 * AppDataStore.AppPopups queue and builds a PopupDialog for it. When that dialog reports DISMISS,
 * requestPopups runs again, so the popups follow one another until the queue is empty. A LANDING
 * action passes the popup's landing and landing detail to LandingHelper instead of moving to the
 * next popup.
 */
package com.zenrovel.sdk.cashbutton.core.common;

import android.app.Activity;

import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.core.entity.network.response.support.item.PopupItemEntity;
import com.zenrovel.sdk.cashbutton.core.widget.dialog.PopupDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PopupDialogHelper {
    public static final PopupDialogHelper INSTANCE = new PopupDialogHelper();

    private PopupDialogHelper() {
    }

    private void makeShowPopup(Activity activity, PopupItemEntity popup) {
        // Copies the fields of the polled item into a new entity, and both the dialog and the
        // landing branch use that copy.
        PopupItemEntity popupItem = new PopupItemEntity(popup.getPopupID(), popup.getTitle(), popup.getImageUrl(), popup.getLanding(), popup.getLandingDetail(), popup.getDisplayType());
        PopupDialog.Companion.createDialog(activity, popupItem, new PopupDialog.IPopupAction() {
            @Override
            public void onAction(PopupDialog.PopupActionType actionType) {
                Intrinsics.checkNotNullParameter(actionType, "actionType");
                switch (actionType) {
                    case DISMISS:
                        // Dismissing pulls the next queued popup, which makes the popups appear
                        // one after another.
                        requestPopups(activity);
                        break;
                    case LANDING:
                        // This branch does not request the next popup from the queue.
                        LandingHelper.INSTANCE.requestLanding(popupItem.getLanding(), popupItem.getLandingDetail());
                        break;
                }
            }
        }, new Function1<PopupDialog, Unit>() {
            @Override
            public Unit invoke(PopupDialog popupDialog) {
                // The dialog is shown only when createDialog passes back a non-null instance.
                if (popupDialog != null) {
                    popupDialog.show();
                }
                return Unit.INSTANCE;
            }
        });
    }

    public final boolean getHasAppPopups() {
        return AppDataStore.AppPopups.INSTANCE.getPopupQueues().size() > 0;
    }

    public final void requestPopups(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (getHasAppPopups()) {
            // poll removes the head of the queue; if it returns null, nothing is shown.
            PopupItemEntity popupItemEntity = AppDataStore.AppPopups.INSTANCE.getPopupQueues().poll();
            if (popupItemEntity != null) {
                makeShowPopup(activity, popupItemEntity);
            }
        }
    }
}
