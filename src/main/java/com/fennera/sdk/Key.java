package com.fennera.sdk;

/**
 * Ad types and the click codes reported to the host.
 */
public class Key {
    public enum INTERSTITIAL_TYPE {NORMAL, MEDIATION_NORMAL, FULL, SMALL, SHORTCUT, MEDIATION_ADFIT_SMALL}

    public enum ENDING_TYPE {FULL, SHORTCUT}

    public enum INTERSTITIAL_KEYCODE {ADCLICK, CLOSE}

    public enum ENDING_KEYCODE {ADCLICK, CANCEL, CLOSE, BACKKEY_CLOSE}

    /**
     * Loads go through MediationManager when the media's settings ask for it (FenneraSDK.init).
     */
    static boolean useMediation;
}
