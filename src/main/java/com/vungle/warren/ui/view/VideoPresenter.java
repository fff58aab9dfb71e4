/*
 * Presenter for video ads. It adds callbacks for progress, mute, download, privacy, media errors
 * and playback start, and redeclares the base lifecycle.
 */
package com.vungle.warren.ui.view;

import com.vungle.warren.ui.state.ViewState;

public interface VideoPresenter extends Presenter {
    void onProgressUpdate(int position, float videoProgressPercentage);

    void onMute(boolean muteStatus);

    void onDownload();

    void onPrivacy();

    /**
     * Returns a boolean result for a media error reported as a string.
     */
    boolean onMediaError(String s);

    void onVideoStart(int position, float percentViewed);

    @Override
    void start();

    /**
     * Extending raw Presenter erases its view type to AdView2, so attach takes any AdView2.
     */
    @Override
    void attach(final AdView2 adView, ViewState viewState);

    @Override
    void stop(int reason);

    @Override
    void detach(boolean orientationChange);

    @Override
    boolean handleExit(String string);

    @Override
    void setEventListener(EventListener eventListener);

    @Override
    void generateSaveState(ViewState viewState);

    @Override
    void restoreFromSave(ViewState viewState);

    @Override
    void onMraidAction(String string);

    @Override
    void onViewConfigurationChanged();

}
