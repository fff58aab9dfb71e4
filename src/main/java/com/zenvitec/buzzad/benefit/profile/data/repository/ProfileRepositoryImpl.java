/*
 * Updates the SDK user profile with a new birth year and gender, then reports when the session is
 * ready again. The profile is rewritten as soon as updateProfileInformation is called. The
 * returned Maybe only registers a session-ready broadcast receiver on subscription and completes
 * when that broadcast fires. The stored Context is used solely to register and unregister that
 * receiver.
 */
package com.zenvitec.buzzad.benefit.profile.data.repository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation;
import com.zenvitec.buzzad.benefit.profile.domain.repository.ProfileRepository;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.functions.Cancellable;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileRepositoryImpl implements ProfileRepository {
    private final Context context;

    public ProfileRepositoryImpl(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    @Override // com.zenvitec.buzzad.benefit.profile.domain.repository.ProfileRepository
    public Maybe<ProfileRepository.Error> updateProfileInformation(final ProfileInformation profileInformation) {
        Intrinsics.checkParameterIsNotNull(profileInformation, "profileInformation");
        // Starts from the profile currently held by the auth manager, so fields other than birth
        // year, gender and session key carry over. The null checks throw if the SDK instance, its
        // core or its auth manager is missing.
        BuzzAdBenefit instance = BuzzAdBenefit.instance;
        Intrinsics.checkExpressionValueIsNotNull(instance, "BuzzAdBenefit.instance");
        BuzzAdBenefitCore core = instance.getCore();
        Intrinsics.checkExpressionValueIsNotNull(core, "BuzzAdBenefit.instance.core");
        AuthManager authManager = core.getAuthManager();
        Intrinsics.checkExpressionValueIsNotNull(authManager, "BuzzAdBenefit.instance.core.authManager");
        // Runs at call time, not at subscription time, and clears the session key to null.
        // UserProfile.Gender.valueOf throws IllegalArgumentException when the gender string is not
        // the exact name of a constant, so callers must validate it first, as
        // SubmitProfileInformationUsecase does.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(authManager.getUserProfile()).birthYear(profileInformation.getBirthYear()).gender(UserProfile.Gender.valueOf(profileInformation.getGender())).sessionKey(null).build());
        // Completes once the session has been re-established with the updated profile.
        Maybe<ProfileRepository.Error> create = Maybe.create(new MaybeOnSubscribe<ProfileRepository.Error>() {
            @Override // io.reactivex.MaybeOnSubscribe
            public final void subscribe(final MaybeEmitter<ProfileRepository.Error> emitter) {
                Intrinsics.checkParameterIsNotNull(emitter, "it");
                // Each subscription registers its own receiver. The emitter is only ever
                // completed, so this Maybe never emits an Error value.
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override // android.content.BroadcastReceiver
                    public void onReceive(Context context, Intent intent) {
                        // Completing runs the cancellable below, which unregisters this receiver,
                        // so each receiver completes its emitter at most once.
                        emitter.onComplete();
                    }
                };
                BuzzAdBenefit.registerSessionReadyBroadcastReceiver(ProfileRepositoryImpl.this.context, receiver);
                // Also run when the subscriber disposes before the broadcast arrives.
                emitter.setCancellable(new Cancellable() {
                    @Override // io.reactivex.functions.Cancellable
                    public void cancel() {
                        BuzzAdBenefit.unregisterSessionReadyBroadcastReceiver(ProfileRepositoryImpl.this.context, receiver);
                    }
                });
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(create, "Maybe.create {\n         …             })\n        }");
        return create;
    }
}
