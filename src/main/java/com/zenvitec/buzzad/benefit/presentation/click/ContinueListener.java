package com.zenvitec.buzzad.benefit.presentation.click;

/**
 * Called when a click may go on to the ad.
 */
public interface ContinueListener {
    void onContinue();
}
