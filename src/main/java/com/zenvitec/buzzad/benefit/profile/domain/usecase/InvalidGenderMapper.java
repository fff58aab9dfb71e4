/*
 * Translates any gender validation error into the use case's InvalidGender singleton for
 * SubmitProfileInformationUsecase.execute; apart from the null check, the input is ignored.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase;

import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class InvalidGenderMapper<T, R> implements Function {
    public static final InvalidGenderMapper INSTANCE = new InvalidGenderMapper();

    InvalidGenderMapper() {
    }

    public final SubmitProfileInformationUsecase.Error.InvalidGender apply(ProfileValidationService.Error error) {
        Intrinsics.checkParameterIsNotNull(error, "it");
        return SubmitProfileInformationUsecase.Error.InvalidGender.INSTANCE;
    }

    @Override
    public Object apply(Object value) {
        return apply((ProfileValidationService.Error) value);
    }
}
