package com.zenrovel.sdk.cashbutton.core.widget.circleprogress;

/**
 * Called when a progress animation of CircleProgressView ends, with the value it ended on.
 */
public interface IProgressCallback {
    void onCompleted(float value);
}
