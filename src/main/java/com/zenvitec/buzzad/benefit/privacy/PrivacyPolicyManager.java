/*
 * Reads and writes the user's privacy-policy consent through PrivacyPolicyUseCase, and can ask the
 * user for it with a dialog. Acceptance is the only value written here; declining stores nothing,
 * so an earlier stored acceptance stays in place.
 */
package com.zenvitec.buzzad.benefit.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenvitec.buzzad.benefit.presentation.feed.R;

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

    public interface OnConsentResultListener {
        void onConsentResult(boolean granted);
    }

    /**
     * Asks the user to consent to the privacy policy; a consent is stored before the listener
     * hears it.
     */
    public void showConsentUI(Context context, final OnConsentResultListener listener) {
        // The dialog is not cancelable, so the back key or an outside tap cannot dismiss it; the
        // user has to pick one of the two buttons.
        new AlertDialog.Builder(context)
                .setMessage(R.string.bz_privacy_policy_consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.bz_privacy_policy_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The write is made before the listener runs, so a listener that reads
                        // consent back does so after the update.
                        grantConsent();
                        listener.onConsentResult(true);
                    }
                })
                .setNegativeButton(R.string.bz_privacy_policy_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only reports false; the stored status is left as it was.
                        listener.onConsentResult(false);
                    }
                })
                .show();
    }
}
