/*
 * Holds the state of the profile form: the selected gender and birth year, the list of selectable
 * years, and LiveData flags for field errors and for closing. submit runs both field checks,
 * builds a ProfileInformation only when both pass, and hands it to the submit use case. That use
 * case's Maybe either emits an error kind, which sets a field error flag, or completes, which
 * closes the form; a thrown error also closes the form. Every user action and failure is reported
 * to the event tracker, and onDismiss signals through a separate use case that the view was
 * closed.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenvitec.buzzad.benefit.profile.bi.ProfileEventTracker;
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation;
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SetProfileViewClosedUsecase;
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.MaybeObserver;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class ProfileFormViewModel extends ViewModel {
    private final SubmitProfileInformationUsecase submitProfileInformationUsecase;
    private final SetProfileViewClosedUsecase setProfileViewClosedUsecase;
    private final ProfileEventTracker eventTracker;
    /**
     * Null until the user picks a gender; validateGender treats null as invalid.
     */
    private Gender gender;
    /**
     * Raw string from the picker; it is only checked for being an integer when submitting.
     */
    private String birthYear;
    private final List<String> birthYears;
    private final MutableLiveData<Boolean> birthYearInvalid;
    private final MutableLiveData<Boolean> genderInvalid;
    /**
     * Set to true when the form should close, after skip, a successful submit or an unexpected
     * submit error.
     */
    private final MutableLiveData<Boolean> close;
    /**
     * Holds in-flight submit subscriptions so onCleared can dispose them.
     */
    private final CompositeDisposable submitDisposables = new CompositeDisposable();

    public final Gender getGender() {
        return this.gender;
    }

    public final void setGender(Gender value) {
        this.gender = value;
    }

    public final String getBirthYear() {
        return this.birthYear;
    }

    public final void setBirthYear(String value) {
        this.birthYear = value;
    }

    public final List<String> getBirthYears() {
        return this.birthYears;
    }

    public final LiveData<Boolean> isBirthYearInvalid() {
        return this.birthYearInvalid;
    }

    public final LiveData<Boolean> isGenderInvalid() {
        return this.genderInvalid;
    }

    public final LiveData<Boolean> getClose() {
        return this.close;
    }

    public final void onDismiss() {
        this.eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.CLOSE);
        // Fire-and-forget: the subscription is not kept or disposed, and a failure is only logged.
        this.setProfileViewClosedUsecase.invoke().subscribeOn(Schedulers.io()).subscribe(() -> { }, e -> BuzzLog.Companion.e("ProfileFormViewModel", e));
    }

    /**
     * Resets all three flags, which the constructor already set to false, and records a SHOW
     * event.
     */
    public final void init() {
        this.eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.SHOW);
        this.birthYearInvalid.setValue(false);
        this.genderInvalid.setValue(false);
        this.close.setValue(false);
    }

    public final void skip() {
        this.eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.SKIP);
        this.close.setValue(true);
    }

    /**
     * TRY_SUBMIT is tracked before validation, so failed local checks also count as attempts.
     */
    public final void submit() {
        this.eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.TRY_SUBMIT);
        ProfileInformation profileInformation = this.buildProfileInformation();
        // A null result means validation failed; error flags and SUBMIT_FAILED events were already
        // produced, and no request is made.
        if (profileInformation != null) {
            // In this Maybe, a success value carries a rejection reason, while completing without
            // a value means the profile was accepted.
            this.submitProfileInformationUsecase.execute(profileInformation).subscribe(new MaybeObserver<SubmitProfileInformationUsecase.Error>() {
                @Override
                public void onSubscribe(Disposable d) {
                    submitDisposables.add(d);
                }

                @Override
                public void onSuccess(SubmitProfileInformationUsecase.Error submitError) {
                    // Error values other than these two instances match no branch, so the form
                    // stays open with no error shown.
                    if (Intrinsics.areEqual(submitError, SubmitProfileInformationUsecase.Error.InvalidBirthYear.INSTANCE)) {
                        showBirthYearError();
                    } else if (Intrinsics.areEqual(submitError, SubmitProfileInformationUsecase.Error.InvalidGender.INSTANCE)) {
                        showGenderError();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    handleSubmitError(e);
                }

                @Override
                public void onComplete() {
                    onSubmitSuccess();
                }
            });
        }

    }

    @Override
    protected void onCleared() {
        // Disposing here stops a late submit result from setting LiveData on a cleared ViewModel.
        this.submitDisposables.clear();
        super.onCleared();
    }

    private final void hideBirthYearError() {
        this.birthYearInvalid.setValue(false);
    }

    private final void hideGenderError() {
        this.genderInvalid.setValue(false);
    }

    /**
     * Accepts any string that toIntOrNull parses, with no range check against birthYears: "1990"
     * and "3000" pass, while null or "19x0" fail and set the error flag.
     */
    private final boolean validateBirthYear() {
        String year = this.birthYear;
        boolean valid;
        if (year != null) {
            if (year == null) {
                Intrinsics.throwNpe();
            }

            if (StringsKt.toIntOrNull(year) != null) {
                valid = true;
            } else {
                valid = false;
            }
        } else {
            valid = false;
        }

        if (valid) {
            this.hideBirthYearError();
        } else {
            this.showBirthYearError();
        }

        return valid;
    }

    private final boolean validateGender() {
        boolean valid;
        if (this.gender != null) {
            valid = true;
        } else {
            valid = false;
        }

        if (valid) {
            this.hideGenderError();
        } else {
            this.showGenderError();
        }

        return valid;
    }

    /**
     * Both validators are called before combining, not short-circuited, so a form missing both
     * fields shows both errors and tracks two SUBMIT_FAILED events.
     */
    private final boolean validate() {
        boolean birthYearValid = this.validateBirthYear();
        boolean genderValid = this.validateGender();
        return birthYearValid && genderValid;
    }

    private final ProfileInformation buildProfileInformation() {
        ProfileInformation information;
        if (this.validate()) {
            String year = this.birthYear;
            if (year == null) {
                Intrinsics.throwNpe();
            }

            // parseInt relies on validateBirthYear having already accepted this string as an
            // integer.
            int parsedYear = Integer.parseInt(year);
            Gender selectedGender = this.gender;
            if (selectedGender == null) {
                Intrinsics.throwNpe();
            }

            // The gender is sent as its name string, not as the enum.
            information = new ProfileInformation(parsedYear, this.genderToString(selectedGender));
        } else {
            information = null;
        }

        return information;
    }

    private final void showBirthYearError() {
        // Tracks SUBMIT_FAILED with reason BIRTH_YEAR each time it is shown, whether the cause is
        // local validation or the submit use case.
        this.eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.SUBMIT_FAILED, MapsKt.mapOf(new Pair(ProfileEventTracker.EventAttributesKey.REASON.toString(), ProfileEventTracker.EventAttributesReasonValue.BIRTH_YEAR.toString())));
        this.birthYearInvalid.setValue(true);
    }

    private final void showGenderError() {
        this.eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.SUBMIT_FAILED, MapsKt.mapOf(new Pair(ProfileEventTracker.EventAttributesKey.REASON.toString(), ProfileEventTracker.EventAttributesReasonValue.GENDER.toString())));
        this.genderInvalid.setValue(true);
    }

    private final void onSubmitSuccess() {
        this.eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.SUBMIT_SUCCESS);
        this.birthYearInvalid.setValue(false);
        this.genderInvalid.setValue(false);
        this.close.setValue(true);
    }

    private final void handleSubmitError(Throwable e) {
        // Any thrown submit error is tracked with reason UNKNOWN, logged, and then closes the form
        // instead of letting the user retry.
        this.eventTracker.trackEvent(ProfileEventTracker.EventType.PROFILE, ProfileEventTracker.EventName.SUBMIT_FAILED, MapsKt.mapOf(new Pair(ProfileEventTracker.EventAttributesKey.REASON.toString(), ProfileEventTracker.EventAttributesReasonValue.UNKNOWN.toString())));
        BuzzLog.Companion.e("ProfileFormViewModel", e);
        this.close.setValue(true);
    }

    private final String genderToString(Gender gender) {
        String name;
        // A null gender would throw here, before any case is reached; buildProfileInformation
        // checks for null first. The default branch can only run if Gender gains a constant.
        switch (gender) {
            case MALE:
                name = "MALE";
                break;
            case FEMALE:
                name = "FEMALE";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return name;
    }

    public ProfileFormViewModel(SubmitProfileInformationUsecase submitProfileInformationUsecase, SetProfileViewClosedUsecase setProfileViewClosedUsecase, int minBirthYear, int maxBirthYear, ProfileEventTracker eventTracker) {
        super();
        this.submitProfileInformationUsecase = submitProfileInformationUsecase;
        this.setProfileViewClosedUsecase = setProfileViewClosedUsecase;
        this.eventTracker = eventTracker;
        // Years from minBirthYear + 1 up to maxBirthYear
        int count = maxBirthYear - minBirthYear;
        int[] years = new int[count];
        for (int index = 0; index < count; index++) {
            years[index] = minBirthYear + index + 1;
        }

        ArrayList<String> yearNames = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            yearNames.add(String.valueOf(years[index]));
        }

        this.birthYears = yearNames;
        // The flags start at false so observers read a defined value before init runs.
        this.birthYearInvalid = new MutableLiveData<>(false);
        this.genderInvalid = new MutableLiveData<>(false);
        this.close = new MutableLiveData<>(false);
    }

    public static enum Gender {
        MALE,
        FEMALE;
    }
}
