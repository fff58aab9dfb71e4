package com.zenvitec.mediation.outbrain;

/**
 * Stands for the build config of the Outbrain mediation module; SdkIntegrationChecker reads its
 * presence as "the module is in the app". No field of it is read.
 */
public final class BuildConfig {
}
