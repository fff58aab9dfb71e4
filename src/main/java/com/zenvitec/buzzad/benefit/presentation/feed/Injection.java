/*
 * Keeps one process-wide instance holding two lazily created FeedObjectsHolder objects, one for
 * ads and one for feed items, and forwards the other lookups to the BuzzAdBenefit component. Every
 * caller gets the same holder until clearHolders drops both, after which the next getter creates a
 * new one.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.FetchCpsCategoryUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

public class Injection {
    private static Injection instance;
    private FeedObjectsHolder feedHolder;
    private FeedObjectsHolder adHolder;

    static FeedObjectsHolder getFeedHolder() {
        Injection injection = getOrCreateInstance();
        if (injection.feedHolder == null) {
            injection.feedHolder = new FeedObjectsHolder();
        }
        return injection.feedHolder;
    }

    static FeedObjectsHolder getAdHolder() {
        Injection injection = getOrCreateInstance();
        if (injection.adHolder == null) {
            injection.adHolder = new FeedObjectsHolder();
        }
        return injection.adHolder;
    }

    static FetchCpsCategoryUseCase getFetchCpsCategoryUseCase() {
        return BuzzAdBenefit.getInstance().getBenefitComponent().fetchCpsCategoryUseCase();
    }

    private static Injection getOrCreateInstance() {
        // The lock covers only the creation of the single instance; the holder getters create
        // holders without it.
        synchronized (Injection.class) {
            if (instance == null) {
                instance = new Injection();
            }
        }
        return instance;
    }

    static UnitManager getUnitManager() {
        return BuzzAdBenefit.getInstance().getBenefitComponent().unitManager();
    }

    static void clearHolders() {
        // Callers that already took a holder keep that object; only later getter calls receive a
        // new one.
        getOrCreateInstance().adHolder = null;
        getOrCreateInstance().feedHolder = null;
    }

    public static PrivacyPolicyUseCase getPrivacyPolicyUseCase() {
        return BuzzAdBenefit.getInstance().getBenefitComponent().privacyPolicyUseCase();
    }
}
