/*
 * Stores the privacy-policy acceptance as one boolean in DataStore, reading and writing it under a
 * single fixed key.
 */
package com.zenvitec.buzzad.benefit.privacy.data.repository;

import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository;

/**
 * Keeps the acceptance in the SDK's DataStore, so it outlives the process.
 */
public final class PrivacyPolicyRepositoryImpl implements PrivacyPolicyRepository {
    /**
     * Changing this key would leave acceptances already stored under the old name unread.
     */
    private static final String KEY_ACCEPTED = "privacy_policy_accepted";
    private final DataStore dataStore;

    public PrivacyPolicyRepositoryImpl(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public boolean isAccepted() {
        return dataStore.getBoolean(KEY_ACCEPTED);
    }

    @Override
    public void updateAcceptedStatus(boolean accepted) {
        dataStore.putBoolean(KEY_ACCEPTED, accepted);
    }
}
