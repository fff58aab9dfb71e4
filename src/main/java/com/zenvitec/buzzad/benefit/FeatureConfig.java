package com.zenvitec.buzzad.benefit;

/**
 * Marks the configuration of one optional SDK feature, such as BuzzAdBenefitExtauthConfig.
 */
public interface FeatureConfig {
}
