package com.zenvitec.buzzad.benefit.privacy.domain.repository;

/**
 * Where the user's acceptance of the privacy policy is kept.
 */
public interface PrivacyPolicyRepository {
    boolean isAccepted();

    void updateAcceptedStatus(boolean accepted);
}
