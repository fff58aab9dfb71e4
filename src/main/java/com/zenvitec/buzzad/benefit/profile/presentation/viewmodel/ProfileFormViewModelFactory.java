/*
 * Creates ProfileFormViewModel instances for a ViewModelProvider, taking each constructor
 * dependency, including the birth-year bounds, from one ProfileModule. That module is built once
 * per factory from the application context and the unit id.
 */
package com.zenvitec.buzzad.benefit.profile.presentation.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.profile.di.ProfileModule;

public final class ProfileFormViewModelFactory implements ViewModelProvider.Factory {
    private final ProfileModule profileModule;

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts supertypes such as ViewModel.class, so a request for one
        // of those still gets a ProfileFormViewModel.
        if (!modelClass.isAssignableFrom(ProfileFormViewModel.class)) {
            throw new IllegalArgumentException("unknown model class " + modelClass);
        } else {
            ProfileFormViewModel viewModel = new ProfileFormViewModel(this.profileModule.provideSubmitProfileInformationUsecase(), this.profileModule.provideSetProfileViewClosedUsecase(), this.profileModule.provideMinBirthYear(), this.profileModule.provideMaxBirthYear(), this.profileModule.provideProfileEventTracker());
            return (T) viewModel;
        }
    }

    public ProfileFormViewModelFactory(Context context, String unitId) {
        // Using the application context keeps the module from holding a reference to the calling
        // activity, which may outlive neither the ViewModel nor a configuration change.
        Context applicationContext = context.getApplicationContext();
        this.profileModule = new ProfileModule(applicationContext, unitId);
    }
}
