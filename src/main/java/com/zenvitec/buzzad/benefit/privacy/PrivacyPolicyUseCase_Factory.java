/*
 * Builds PrivacyPolicyUseCase instances for Dagger from two providers. create wraps the providers
 * in a factory. get pulls a repository and an event manager from those providers at call time and
 * hands both to newInstance. newInstance can also be called directly when the dependencies are
 * already at hand.
 */
package com.zenvitec.buzzad.benefit.privacy;

import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrivacyPolicyUseCase_Factory implements Factory<PrivacyPolicyUseCase> {
    private final Provider<PrivacyPolicyEventManager> eventManagerProvider;
    private final Provider<PrivacyPolicyRepository> repositoryProvider;

    public PrivacyPolicyUseCase_Factory(Provider<PrivacyPolicyRepository> repositoryProvider, Provider<PrivacyPolicyEventManager> eventManagerProvider) {
        this.repositoryProvider = repositoryProvider;
        this.eventManagerProvider = eventManagerProvider;
    }

    /**
     * Each call constructs a new use case; whether its dependencies are shared depends only on
     * what the providers return.
     */
    @Override
    public PrivacyPolicyUseCase get() {
        return newInstance(this.repositoryProvider.get(), this.eventManagerProvider.get());
    }

    public static PrivacyPolicyUseCase_Factory create(Provider<PrivacyPolicyRepository> repositoryProvider, Provider<PrivacyPolicyEventManager> eventManagerProvider) {
        return new PrivacyPolicyUseCase_Factory(repositoryProvider, eventManagerProvider);
    }

    public static PrivacyPolicyUseCase newInstance(PrivacyPolicyRepository privacyPolicyRepository, PrivacyPolicyEventManager privacyPolicyEventManager) {
        return new PrivacyPolicyUseCase(privacyPolicyRepository, privacyPolicyEventManager);
    }
}
