/*
 * Translates any birth-year validation error into the use case's InvalidBirthYear singleton for
 * SubmitProfileInformationUsecase.execute; apart from the null check, the input is ignored.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase;

import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class InvalidBirthYearMapper<T, R> implements Function {
    public static final InvalidBirthYearMapper INSTANCE = new InvalidBirthYearMapper();

    InvalidBirthYearMapper() {
    }

    public final SubmitProfileInformationUsecase.Error.InvalidBirthYear apply(ProfileValidationService.Error error) {
        Intrinsics.checkParameterIsNotNull(error, "it");
        return SubmitProfileInformationUsecase.Error.InvalidBirthYear.INSTANCE;
    }

    @Override
    public Object apply(Object value) {
        return apply((ProfileValidationService.Error) value);
    }
}
