/*
 * Reports whether a signed-in user's profile still lacks a birth year or gender, reading both the
 * session state and the profile from one session repository.
 */
package com.zenvitec.buzzad.benefit.profile.util;

import android.text.TextUtils;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

public final class BuzzUserProfileUtil {
    private final BuzzAdSessionRepository sessionRepository;

    public BuzzUserProfileUtil() {
        this(BuzzAdBenefit.getInstance().getCore().getAuthManager());
    }

    public BuzzUserProfileUtil(BuzzAdSessionRepository sessionRepository) {
        this.sessionRepository = sessionRepository;
    }

    public final boolean needMoreInformation() {
        final UserProfile userProfile = sessionRepository.getUserProfile();
        // Without a session the answer is false, whatever the profile holds.
        if (!sessionRepository.hasSession()) {
            return false;
        }
        // A non-empty user id with birth year 1990 and a null gender gives true.
        return !TextUtils.isEmpty(userProfile.getUserId()) && (userProfile.getBirthYear() == 0 || userProfile.getGender() == null);
    }
}
