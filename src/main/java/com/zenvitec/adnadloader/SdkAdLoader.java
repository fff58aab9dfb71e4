package com.zenvitec.adnadloader;

import io.reactivex.Single;

/**
 * Loads an ad and creates an SdkRenderer for it.
 */
public interface SdkAdLoader {

    /**
     * The Single emits either one renderer or an error.
     */
    Single<SdkRenderer> createRenderer();
}
