/*
 * Inflates the privacy policy banner layout into itself and shows the accept button only while a
 * privacy policy manager exists and consent has not been granted. A tap grants consent through
 * that manager and hides the button at once, without waiting for the banner to be made again.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.privacy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.presentation.feed.R;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;

/**
 * The feed's note on the privacy policy; until the user consents it has a button to accept it.
 */
public class FeedPrivacyPolicyBanner extends FrameLayout {
    public FeedPrivacyPolicyBanner(Context context) {
        this(context, null);
    }

    public FeedPrivacyPolicyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bz_view_feed_privacy_policy, this, true);
        final View acceptButton = findViewById(R.id.privacyPolicyAcceptButton);
        final PrivacyPolicyManager manager = BuzzAdBenefit.getPrivacyPolicyManager();
        // With no manager the button stays gone, so the click listener below, which calls the
        // manager, cannot be reached by a tap.
        acceptButton.setVisibility(manager != null && !manager.isConsentGranted() ? VISIBLE : GONE);
        acceptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.grantConsent();
                acceptButton.setVisibility(GONE);
            }
        });
    }
}
