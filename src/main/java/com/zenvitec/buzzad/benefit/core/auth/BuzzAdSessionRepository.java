package com.zenvitec.buzzad.benefit.core.auth;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import io.reactivex.Single;

/**
 * The user profile and the session the server gave it.
 */
public interface BuzzAdSessionRepository {
    UserProfile getUserProfile();

    boolean hasSession();

    /**
     * Emits the session key, asking the server for one when the profile has none yet.
     */
    Single<String> requestSession(UserProfile userProfile);
}
