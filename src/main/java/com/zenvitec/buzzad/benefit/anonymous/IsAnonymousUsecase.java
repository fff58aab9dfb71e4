package com.zenvitec.buzzad.benefit.anonymous;

import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

/**
 * True while the SDK knows no user: no profile, or a profile without a user id.
 */
public final class IsAnonymousUsecase {
    private final BuzzAdSessionRepository sessionRepository;

    public IsAnonymousUsecase(BuzzAdSessionRepository sessionRepository) {
        this.sessionRepository = sessionRepository;
    }

    public boolean execute() {
        UserProfile userProfile = sessionRepository.getUserProfile();
        return userProfile == null || userProfile.getUserId() == null;
    }
}
