/*
 * Exposes the privacy policy acceptance flag. Reads and writes go to the repository, and every
 * status change is also broadcast to registered listeners through the event manager. Registering
 * and removing listeners is passed straight to the event manager, so this class holds no state
 * beyond its two collaborators.
 */
package com.zenvitec.buzzad.benefit.privacy;

import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPolicyUseCase {
    private final PrivacyPolicyRepository repository;
    private final PrivacyPolicyEventManager eventManager;

    /**
     * Both collaborators are required; a null argument fails with an exception before any field is
     * assigned.
     */
    public PrivacyPolicyUseCase(PrivacyPolicyRepository privacyPolicyRepository, PrivacyPolicyEventManager privacyPolicyEventManager) {
        Intrinsics.checkParameterIsNotNull(privacyPolicyRepository, "privacyPolicyRepository");
        Intrinsics.checkParameterIsNotNull(privacyPolicyEventManager, "privacyPolicyEventManager");
        repository = privacyPolicyRepository;
        eventManager = privacyPolicyEventManager;
    }

    public final boolean isAccepted() {
        return repository.isAccepted();
    }

    /**
     * The repository write is issued before the event is sent, and the event carries the same
     * value that was written.
     */
    public final void updateAcceptedStatus(boolean z) {
        repository.updateAcceptedStatus(z);
        eventManager.sendPrivacyPolicyUpdatedEvent(z);
    }

    public final void registerPrivacyPolicyUpdateListener(PrivacyPolicyEventListener privacyPolicyEventListener) {
        Intrinsics.checkParameterIsNotNull(privacyPolicyEventListener, "listener");
        eventManager.registerPrivacyPolicyUpdatedEventListener(privacyPolicyEventListener);
    }

    public final void unregisterPrivacyPolicyUpdateListener(PrivacyPolicyEventListener privacyPolicyEventListener) {
        Intrinsics.checkParameterIsNotNull(privacyPolicyEventListener, "listener");
        eventManager.unregisterPrivacyPolicyUpdatedEventListener(privacyPolicyEventListener);
    }
}
