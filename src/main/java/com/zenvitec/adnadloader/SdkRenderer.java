package com.zenvitec.adnadloader;

/**
 * Shows one loaded ad network ad in the views of a binder.
 */
public interface SdkRenderer {

    void render(AdnViewBinder adnViewBinder);

    /**
     * Releases the ad; render is not called again after this.
     */
    void destroy();
}
