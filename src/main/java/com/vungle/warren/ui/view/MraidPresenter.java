package com.vungle.warren.ui.view;

import com.vungle.warren.ui.state.ViewState;

/**
 * Like VideoPresenter, this extends the raw Presenter type, so attach accepts any AdView2.
 */
public interface MraidPresenter extends Presenter {

    /**
     * Updating ad's visibility status based on Given it's ad view state
     * @param isVisible  status of ad display. Value true indicates ad currently visible otherwise false
     */
    void setAdVisibility(boolean isVisible);

    @Override
    void start();

    /**
     * The ViewState is the same saved state that Presenter.attach receives.
     */
    @Override
    void attach(final AdView2 adView, ViewState urlState);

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
