package com.fennera.sdk.callback;

import com.fennera.sdk.Key;

/**
 * The host's listener of an EndingDialog.
 */
public interface iFenneraEndingPopupCallback {
    void onLoadedAdInfo(boolean success, String error);

    void onOpened();

    void onClosed();

    void onClickEvent(Key.ENDING_KEYCODE keyCode);
}
