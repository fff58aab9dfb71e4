package com.zenvitec.buzzad.benefit.privacy;

/**
 * The publisher's side of the privacy policy: whether the user consented, and granting it.
 */
public final class PrivacyPolicyManager {
    private final PrivacyPolicyUseCase privacyPolicyUseCase;

    public PrivacyPolicyManager(PrivacyPolicyUseCase privacyPolicyUseCase) {
        this.privacyPolicyUseCase = privacyPolicyUseCase;
    }

    public boolean isConsentGranted() {
        return privacyPolicyUseCase.isAccepted();
    }

    public void grantConsent() {
        privacyPolicyUseCase.updateAcceptedStatus(true);
    }
}
