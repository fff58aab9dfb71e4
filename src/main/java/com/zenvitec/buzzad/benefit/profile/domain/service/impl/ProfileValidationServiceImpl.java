/*
 * Checks profile input against an inclusive birth-year range fixed at construction and against the
 * names of the UserProfile.Gender constants. Each check returns an empty Maybe when the value
 * passes and a Maybe holding the matching singleton error when it fails. Nothing is cached between
 * calls.
 */
package com.zenvitec.buzzad.benefit.profile.domain.service.impl;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService;

import io.reactivex.Maybe;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileValidationServiceImpl implements ProfileValidationService {
    private final int maxBirthYear;
    private final int minBirthYear;

    /**
     * The bounds are stored without checking their order; if minBirthYear is greater than
     * maxBirthYear, no year can pass.
     */
    public ProfileValidationServiceImpl(int minBirthYear, int maxBirthYear) {
        this.minBirthYear = minBirthYear;
        this.maxBirthYear = maxBirthYear;
    }

    @Override // com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService
    public Maybe<Error> validateBirthYear(int birthYear) {
        boolean isValid = false;
        // Both ends are inclusive: with bounds 1930 and 2010, both 1930 and 2010 pass, while 1929
        // and 2011 fail.
        if (birthYear >= this.minBirthYear && birthYear <= this.maxBirthYear) {
            isValid = true;
        }
        if (isValid) {
            Maybe<Error> empty = Maybe.empty();
            Intrinsics.checkExpressionValueIsNotNull(empty, "Maybe.empty()");
            return empty;
        }
        Maybe<Error> just = Maybe.just(Error.InvalidBirthYear.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(just, "Maybe.just(ProfileValida…e.Error.InvalidBirthYear)");
        return just;
    }

    @Override // com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService
    public Maybe<Error> validateGender(String gender) {
        Intrinsics.checkParameterIsNotNull(gender, "gender");
        // The gender must be the name of one of the UserProfile.Gender constants.
        UserProfile.Gender[] genders = UserProfile.Gender.class.getEnumConstants();
        UserProfile.Gender match = null;
        if (genders != null) {
            for (UserProfile.Gender candidate : genders) {
                if (Intrinsics.areEqual(candidate.name(), gender)) {
                    match = candidate;
                    break;
                }
            }
        }
        if (match == null) {
            Maybe<Error> just = Maybe.just(Error.InvalidGender.INSTANCE);
            Intrinsics.checkExpressionValueIsNotNull(just, "Maybe.just(ProfileValida…vice.Error.InvalidGender)");
            return just;
        }
        Maybe<Error> empty = Maybe.empty();
        Intrinsics.checkExpressionValueIsNotNull(empty, "Maybe.empty()");
        return empty;
    }
}
