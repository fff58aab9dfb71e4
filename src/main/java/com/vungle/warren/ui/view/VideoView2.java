/*
 * View for video ads. It adds playback control, state queries for position, playing and dialog
 * visibility, and a call-to-action overlay to the AdView2 contract, whose members are redeclared
 * unchanged.
 */
package com.vungle.warren.ui.view;

import android.content.DialogInterface;

import java.io.File;

public interface VideoView2 extends AdView2 {
    int getVideoPosition();

    boolean isVideoPlaying();

    boolean isDialogVisible();

    void showCTAOverlay(boolean isMute, boolean hideIcon);

    /**
     * Starts playback of a local file with a given mute state and start position.
     */
    void playVideo(File file, boolean muteState, int position);

    void pauseVideo();

    @Override
    void open(String url);

    @Override
    void resumeWeb();

    @Override
    void pauseWeb();

    /**
     * Since AdView2 is extended raw, the generic setter erases to accept any Presenter.
     */
    @Override
    void setPresenter(Presenter presenter);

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
