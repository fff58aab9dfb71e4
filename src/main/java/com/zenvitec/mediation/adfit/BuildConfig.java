package com.zenvitec.mediation.adfit;

/**
 * Stands for the build config of the AdFit mediation module; SdkIntegrationChecker reads its
 * presence as "the module is in the app". No field of it is read.
 */
public final class BuildConfig {
}
