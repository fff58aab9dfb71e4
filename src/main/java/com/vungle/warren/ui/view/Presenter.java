/*
 * Contract for the logic behind an AdView2: start, attach with a saved ViewState, stop and detach,
 * plus exit handling and save and restore of state. As an MraidListener, it also receives MRAID
 * actions.
 */
package com.vungle.warren.ui.view;

import com.vungle.warren.error.AdError2;
import com.vungle.warren.ui.mraid.MraidListener;
import com.vungle.warren.ui.state.ViewState;

public interface Presenter<T extends AdView2> extends MraidListener {
    /**
     * Callback through which a presenter reports errors and transitions, tagged with placement
     * identifiers.
     */
    interface EventListener {
        void onError(AdError2 error, String placementReferenceId);

        void onNext(String id, String placementThatTransitions, String url);
    }

    void start();

    void attach(T view, ViewState savedState);

    void stop(int inactiveReason);

    void detach(boolean orientationChange);

    boolean handleExit(String url);

    void setEventListener(EventListener eventListener);

    void generateSaveState(ViewState viewState);

    void restoreFromSave(ViewState viewState);

    @Override
    void onMraidAction(String action);

    void onViewConfigurationChanged();
}
