/*
 * Declares birth-year and gender validation that signals through the Maybe. Completing empty means
 * the input is valid, and emitting an Error means it is not.
 */
package com.zenvitec.buzzad.benefit.profile.domain.service;

import io.reactivex.Maybe;

import kotlin.jvm.internal.DefaultConstructorMarker;

public interface ProfileValidationService {

    abstract class Error {
        private Error() {
        }

        public Error(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Stateless singleton: the private constructor leaves INSTANCE as the only object, so
         * callers can compare against it or test the type.
         */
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
    }

    Maybe<Error> validateBirthYear(int birthYear);

    Maybe<Error> validateGender(String gender);
}
