package com.zenvitec.buzzad.benefit.extauth.bi;

/**
 * The external-auth event tracker of one unit, as ExtauthModule hands it to
 * ExternalAuthViewModel. No code of the SDK tracks an event through it yet.
 */
public final class ExtauthEventTracker {
    private final String unitId;

    public ExtauthEventTracker(String unitId) {
        this.unitId = unitId;
    }
}
