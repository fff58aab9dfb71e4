package com.zenvitec.buzzad.benefit.core.ad;

/**
 * Why ads could not be loaded, as handed to the load listeners.
 */
public class AdError {
    private final Throwable cause;

    public AdError(Throwable cause) {
        this.cause = cause;
    }

    public String getMessage() {
        return cause == null ? null : cause.getMessage();
    }
}
