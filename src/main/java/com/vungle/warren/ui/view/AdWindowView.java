/*
 * Extends AdView2 with two window-level calls and redeclares the parent's members. Because AdView2
 * is used raw here, its generic bound is dropped.
 */
package com.vungle.warren.ui.view;

import android.content.DialogInterface;

public interface AdWindowView extends AdView2 {

    void updateWindow(boolean alreadyRunning);

    /**
     * Shows or hides the window according to the flag.
     */
    void setVisibility(boolean isDisplayed);

    /**
     * With the raw parent, setPresenter(T) erases to Presenter, so this override accepts any
     * Presenter.
     */
    @Override
    void setPresenter(Presenter presenter);

    @Override
    void resumeWeb();

    @Override
    void pauseWeb();

    @Override
    void open(String url);

    @Override
    void close();

    @Override
    void destroyAdView();

    @Override
    void setImmersiveMode();

    @Override
    void showDialog(String dialogTitle, String dialogMsg, String positiveBtnText, String negativeBtnText,
                    DialogInterface.OnClickListener onClickListener);

    @Override
    void setOrientation(int orientation);

    @Override
    void showWebsite(String url);

    @Override
    boolean hasWebView();

    @Override
    String getWebsiteUrl();

    @Override
    void removeWebView();

    @Override
    void showCloseButton();
}
