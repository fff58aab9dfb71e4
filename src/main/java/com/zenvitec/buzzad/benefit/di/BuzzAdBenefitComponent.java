/*
 * Public entry points of the dependency graph. Callers get the ad, CPS-category and privacy-policy
 * use cases and the unit manager here instead of wiring the data sources and repositories behind
 * them themselves.
 */
package com.zenvitec.buzzad.benefit.di;

import com.zenvitec.buzzad.benefit.core.ad.FetchAdUseCase;
import com.zenvitec.buzzad.benefit.core.ad.FetchCpsCategoryUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

/**
 * The use cases the SDK hands out; DaggerBuzzAdBenefitComponent implements it.
 */
public interface BuzzAdBenefitComponent {
    FetchAdUseCase fetchAdUseCase();

    FetchCpsCategoryUseCase fetchCpsCategoryUseCase();

    PrivacyPolicyUseCase privacyPolicyUseCase();

    UnitManager unitManager();
}
