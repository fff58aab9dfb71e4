package com.zenvitec.buzzad.benefit.privacy;

/**
 * Told each time the user's acceptance of the privacy policy is stored.
 */
public interface PrivacyPolicyEventListener {
    void onPrivacyPolicyUpdated(boolean accepted);
}
