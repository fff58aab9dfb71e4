/*
 * Declares the profile update contract, whose Maybe may carry an Error; the private Error
 * constructor allows subclasses only inside ProfileRepository.
 */
package com.zenvitec.buzzad.benefit.profile.domain.repository;

import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation;

import io.reactivex.Maybe;

public interface ProfileRepository {

    abstract class Error {
        private Error() {
        }
    }

    Maybe<Error> updateProfileInformation(ProfileInformation profileInformation);
}
