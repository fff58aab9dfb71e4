/*
 * A click command with no step of its own: execute calls the listener's onContinue straight away,
 * so the click proceeds unchanged.
 */
package com.zenvitec.buzzad.benefit.presentation.click;

/**
 * Goes on with the click at once.
 */
public final class ContinueCommand implements ClickCommand {
    private final ContinueListener continueListener;

    public ContinueCommand(ContinueListener continueListener) {
        this.continueListener = continueListener;
    }

    @Override
    public void execute() {
        continueListener.onContinue();
    }
}
