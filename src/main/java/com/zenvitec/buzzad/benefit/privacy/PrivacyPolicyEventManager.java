/*
 * Keeps a list of privacy-policy listeners and calls each of them with the accepted flag when an
 * update is sent.
 */
package com.zenvitec.buzzad.benefit.privacy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands privacy-policy updates to the registered listeners, in the order they registered.
 */
public final class PrivacyPolicyEventManager {
    /**
     * Copy-on-write lets a listener register or unregister during a dispatch without error, and
     * that dispatch still finishes over the old list. A listener registered twice is called twice
     * per event.
     */
    private final List<PrivacyPolicyEventListener> listeners = new CopyOnWriteArrayList<>();

    public void registerPrivacyPolicyUpdatedEventListener(PrivacyPolicyEventListener listener) {
        listeners.add(listener);
    }

    public void unregisterPrivacyPolicyUpdatedEventListener(PrivacyPolicyEventListener listener) {
        listeners.remove(listener);
    }

    public void sendPrivacyPolicyUpdatedEvent(boolean accepted) {
        for (PrivacyPolicyEventListener listener : listeners) {
            listener.onPrivacyPolicyUpdated(accepted);
        }
    }
}
