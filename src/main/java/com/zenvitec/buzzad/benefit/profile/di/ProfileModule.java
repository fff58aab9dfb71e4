/*
 * Hand-wires the profile feature's dependencies from a Context and a unit id. Every provide method
 * builds a new object on each call. The composite providers call the simpler ones directly, so
 * provideSubmitProfileInformationUsecase gets its own validation service and repository rather
 * than shared instances. Both view-closed use cases receive the same RxBus.INSTANCE, which lets an
 * event published through one be observed through the other.
 */
package com.zenvitec.buzzad.benefit.profile.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker;
import com.zenvitec.buzzad.benefit.profile.data.repository.ProfileRepositoryImpl;
import com.zenvitec.buzzad.benefit.profile.domain.repository.ProfileRepository;
import com.zenvitec.buzzad.benefit.profile.domain.service.ProfileValidationService;
import com.zenvitec.buzzad.benefit.profile.domain.service.impl.ProfileValidationServiceImpl;
import com.zenvitec.buzzad.benefit.profile.domain.usecase.GetProfileViewClosedObservableUsecase;
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase;
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase;
import com.zenvitec.lib.rxbus.RxBus;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileModule {
    private final Context context;
    private final String unitId;

    public ProfileModule(Context context, String unitId) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(unitId, "unitId");
        this.context = context;
        this.unitId = unitId;
    }

    /**
     * The birth-year bounds come from constants in ProfileModuleKt and reach
     * ProfileValidationServiceImpl as an inclusive range.
     */
    public final int provideMinBirthYear() {
        return ProfileModuleKt.MIN_BIRTH_YEAR;
    }

    public final int provideMaxBirthYear() {
        return ProfileModuleKt.MAX_BIRTH_YEAR;
    }

    public final RxBus provideRxBus() {
        return RxBus.INSTANCE;
    }

    public final ProfileValidationService provideProfileValidationService() {
        return new ProfileValidationServiceImpl(provideMinBirthYear(), provideMaxBirthYear());
    }

    /**
     * The repository keeps this Context to register and unregister its session-ready receivers.
     */
    public final ProfileRepository provideProfileRepository() {
        return new ProfileRepositoryImpl(this.context);
    }

    public final SubmitProfileInformationUsecase provideSubmitProfileInformationUsecase() {
        return new SubmitProfileInformationUsecase(provideProfileValidationService(), provideProfileRepository());
    }

    public final SetProfileViewClosedUsecase provideSetProfileViewClosedUsecase() {
        return new SetProfileViewClosedUsecase(provideRxBus());
    }

    public final GetProfileViewClosedObservableUsecase provideGetProfileViewClosedObservableUsecase() {
        return new GetProfileViewClosedObservableUsecase(provideRxBus());
    }

    /**
     * unitId is used only here, where it is passed to the event tracker.
     */
    public final ProfileEventTracker provideProfileEventTracker() {
        return new ProfileEventTracker(this.unitId);
    }
}
