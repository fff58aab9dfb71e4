/*
 * Contract for an ad view driven by a presenter: web content control, dialogs, orientation,
 * immersive mode, close button and teardown.
 */
package com.vungle.warren.ui.view;

import android.content.DialogInterface;

public interface AdView2<T extends Presenter> {

    void open(String url);

    void resumeWeb();

    void pauseWeb();

    /**
     * The type parameter ties each view to the presenter type it accepts.
     */
    void setPresenter(T presenter);

    void close();

    void destroyAdView();

    void setImmersiveMode();

    void showDialog(String dialogTitle, String dialogMsg, String positiveBtnText, String negativeBtnText,
                    DialogInterface.OnClickListener onClickListener);

    void setOrientation(int orientation);

    void showWebsite(String url);

    boolean hasWebView();

    String getWebsiteUrl();

    void removeWebView();

    void showCloseButton();
}
