package com.zenvitec.buzzad.benefit.presentation.interstitial;

/**
 * How many ads an interstitial shows; null leaves it to the ad server.
 */
public final class InterstitialAdConfig {
    private final Integer adCount;

    public InterstitialAdConfig(Integer adCount) {
        this.adCount = adCount;
    }

    public Integer getAdCount() {
        return adCount;
    }
}
