/*
 * Validates submitted profile information and, only if it passes, asks the repository to apply it,
 * reporting the outcome as at most one Error. An empty result means success. Birth-year problems
 * map to InvalidBirthYear, gender problems to InvalidGender, and any repository error to
 * UnknownError, each through its mapper function.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase;

import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation;
import com.zenvitec.buzzad.benefit.profile.domain.repository.ProfileRepository;
import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService;

import java.util.concurrent.Callable;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubmitProfileInformationUsecase {
    private final ProfileValidationService profileValidationService;
    private final ProfileRepository repository;

    /**
     * Result types for execute; each kind is a singleton, so callers can test with instanceof or
     * compare against INSTANCE.
     */
    public static abstract class Error {
        private Error() {
        }

        public Error(DefaultConstructorMarker marker) {
            this();
        }

        public static final class InvalidBirthYear extends Error {
            public static final InvalidBirthYear INSTANCE = new InvalidBirthYear();

            private InvalidBirthYear() {
                super(null);
            }
        }

        public static final class InvalidGender extends Error {
            public static final InvalidGender INSTANCE = new InvalidGender();

            private InvalidGender() {
                super(null);
            }
        }

        public static final class UnknownError extends Error {
            public static final UnknownError INSTANCE = new UnknownError();

            private UnknownError() {
                super(null);
            }
        }
    }

    public SubmitProfileInformationUsecase(ProfileValidationService profileValidationService, ProfileRepository profileRepository) {
        Intrinsics.checkParameterIsNotNull(profileValidationService, "profileValidationService");
        Intrinsics.checkParameterIsNotNull(profileRepository, "repository");
        this.profileValidationService = profileValidationService;
        this.repository = profileRepository;
    }

    /**
     * Both validation calls run as soon as execute is invoked. The repository call is wrapped in
     * defer because ProfileRepositoryImpl rewrites the user profile when it is called, not when it
     * is subscribed. The order also sets priority: with an out-of-range year and an unknown
     * gender, only InvalidBirthYear is emitted, because firstElement stops there and the gender
     * and update sources are never subscribed.
     */
    public final Maybe<Error> execute(final ProfileInformation profileInformation) {
        Intrinsics.checkParameterIsNotNull(profileInformation, "profileInformation");
        // The first error found wins; the update is deferred so it only runs after both validations passed.
        Maybe<Error> firstElement = Maybe.concat(this.profileValidationService.validateBirthYear(profileInformation.getBirthYear()).map(InvalidBirthYearMapper.INSTANCE), this.profileValidationService.validateGender(profileInformation.getGender()).map(InvalidGenderMapper.INSTANCE), Maybe.defer(new Callable<MaybeSource<ProfileRepository.Error>>() {
            @Override
            public MaybeSource<ProfileRepository.Error> call() {
                return repository.updateProfileInformation(profileInformation);
            }
        }).map(UnknownErrorMapper.INSTANCE)).firstElement();
        Intrinsics.checkExpressionValueIsNotNull(firstElement, "Maybe.concat(\n          …\n        ).firstElement()");
        return firstElement;
    }
}
