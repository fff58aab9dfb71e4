/*
 * Hand-wired graph behind BuzzAdBenefitComponent. The constructor builds a provider chain for each
 * use case, going from data source to repository to use case, with the context, app id, Retrofit
 * and core captured as fixed instances. The ad and CPS-category data sources share one Retrofit,
 * read from the core once at construction, while the privacy-policy repository reads the core's
 * data store on every get.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.ad.FetchAdUseCase;
import com.zenvitec.buzzad.benefit.core.ad.FetchAdUseCase_Factory;
import com.zenvitec.buzzad.benefit.core.ad.FetchCpsCategoryUseCase;
import com.zenvitec.buzzad.benefit.core.ad.FetchCpsCategoryUseCase_Factory;
import com.zenvitec.buzzad.benefit.core.ad.data.repository.AdRepositoryImpl;
import com.zenvitec.buzzad.benefit.core.ad.data.repository.CpsCategoryRepositoryImpl_Factory;
import com.zenvitec.buzzad.benefit.core.ad.data.source.AdRemoteDataSourceRetrofit_Factory;
import com.zenvitec.buzzad.benefit.core.ad.data.source.CpsCategoryRemoteDataSourceRetrofit_Factory;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventManager;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase_Factory;
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Built from the application's context, the app id and the core. The privacy-policy event
 * manager is one for the component, so listeners hear every use case's updates; the rest is made
 * anew on each call.
 */
public final class DaggerBuzzAdBenefitComponent implements BuzzAdBenefitComponent {
    private final Provider<FetchAdUseCase> fetchAdUseCaseProvider;
    private final Provider<FetchCpsCategoryUseCase> fetchCpsCategoryUseCaseProvider;
    private final Provider<PrivacyPolicyUseCase> privacyPolicyUseCaseProvider;
    /**
     * Created with the component and returned as is, so all callers of one component share it.
     */
    private final UnitManager unitManager = new UnitManager();

    private DaggerBuzzAdBenefitComponent(Context context, String appId, final BuzzAdBenefitCore core) {
        // Dagger's InstanceFactory rejects null, so a core without a Retrofit, or a null context
        // or app id below, fails here rather than at first use.
        Provider<Retrofit> retrofitProvider = InstanceFactory.create(core.getRetrofit());
        final AdRemoteDataSourceRetrofit_Factory adDataSourceProvider = AdRemoteDataSourceRetrofit_Factory.create(
                InstanceFactory.create(context), InstanceFactory.create(appId), retrofitProvider);
        // The lambda defers construction: each get builds a new AdRepositoryImpl over a new data
        // source, paired with the core's auth manager as the session repository.
        fetchAdUseCaseProvider = FetchAdUseCase_Factory.create(
                () -> new AdRepositoryImpl(adDataSourceProvider.get()),
                BuzzAdBenefitModule_ProvideBuzzAdSessionRepositoryFactory.create(InstanceFactory.create(core)));
        final CpsCategoryRemoteDataSourceRetrofit_Factory cpsDataSourceProvider = CpsCategoryRemoteDataSourceRetrofit_Factory.create(retrofitProvider);
        final CpsCategoryRepositoryImpl_Factory cpsRepositoryProvider = CpsCategoryRepositoryImpl_Factory.create(() -> cpsDataSourceProvider.get());
        fetchCpsCategoryUseCaseProvider = FetchCpsCategoryUseCase_Factory.create(() -> cpsRepositoryProvider.get());
        // DoubleCheck calls PrivacyPolicyEventManager::new under a lock on the first get and
        // returns that result afterwards; the repository lambda, by contrast, calls
        // core.getDataStore() anew each time.
        privacyPolicyUseCaseProvider = PrivacyPolicyUseCase_Factory.create(
                () -> new PrivacyPolicyRepositoryImpl(core.getDataStore()),
                DoubleCheck.provider(PrivacyPolicyEventManager::new));
    }

    /**
     * Nothing is cached across calls: each create returns an independent graph with its own unit
     * manager and event manager.
     */
    public static BuzzAdBenefitComponent create(Context context, String appId, BuzzAdBenefitCore core) {
        return new DaggerBuzzAdBenefitComponent(context, appId, core);
    }

    @Override
    public FetchAdUseCase fetchAdUseCase() {
        return fetchAdUseCaseProvider.get();
    }

    @Override
    public FetchCpsCategoryUseCase fetchCpsCategoryUseCase() {
        return fetchCpsCategoryUseCaseProvider.get();
    }

    @Override
    public PrivacyPolicyUseCase privacyPolicyUseCase() {
        return privacyPolicyUseCaseProvider.get();
    }

    @Override
    public UnitManager unitManager() {
        return unitManager;
    }
}
