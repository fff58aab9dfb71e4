/*
 * Turns any repository error into SubmitProfileInformationUsecase's UnknownError singleton; the
 * contents of the error are discarded.
 */
package com.zenvitec.buzzad.benefit.profile.domain.usecase;

import com.zenvitec.buzzad.benefit.profile.domain.repository.ProfileRepository;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class UnknownErrorMapper<T, R> implements Function {
    public static final UnknownErrorMapper INSTANCE = new UnknownErrorMapper();

    UnknownErrorMapper() {
    }

    public final SubmitProfileInformationUsecase.Error.UnknownError apply(ProfileRepository.Error error) {
        Intrinsics.checkParameterIsNotNull(error, "it");
        return SubmitProfileInformationUsecase.Error.UnknownError.INSTANCE;
    }

    @Override
    public Object apply(Object value) {
        return apply((ProfileRepository.Error) value);
    }
}
