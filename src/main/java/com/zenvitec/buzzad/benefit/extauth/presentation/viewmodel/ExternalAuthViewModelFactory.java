/*
 * Builds ExternalAuthViewModel instances for one unit id. Its use cases and event tracker come
 * from an ExtauthModule, and its point-info use case comes from the shared BuzzAdBenefit core. Any
 * other requested class is rejected with IllegalArgumentException.
 */
package com.zenvitec.buzzad.benefit.extauth.presentation.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthModule;

import kotlin.jvm.internal.Intrinsics;

public final class ExternalAuthViewModelFactory implements ViewModelProvider.Factory {
    private final String unitId;

    public ExternalAuthViewModelFactory(String unitId) {
        super();
        Intrinsics.checkParameterIsNotNull(unitId, "unitId");
        this.unitId = unitId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkParameterIsNotNull(modelClass, "modelClass");
        // A new module is built on every create call, even when the class is then rejected.
        ExtauthModule extauthModule = new ExtauthModule(unitId);
        BuzzAdBenefit benefit = BuzzAdBenefit.getInstance();
        // These checks throw at once if the singleton or its core is null, rather than failing
        // later inside the view model.
        Intrinsics.checkExpressionValueIsNotNull(benefit, "BuzzAdBenefit.getInstance()");
        BuzzAdBenefitCore core = benefit.getCore();
        Intrinsics.checkExpressionValueIsNotNull(core, "BuzzAdBenefit.getInstance().core");
        // isAssignableFrom accepts ExternalAuthViewModel or any supertype of it, such as
        // ViewModel, so the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(ExternalAuthViewModel.class)) {
            return (T) new ExternalAuthViewModel(
                    extauthModule.provideResetExternalAuthSessionUsecase(),
                    extauthModule.provideGetExternalAuthAccountIdUseCase(),
                    extauthModule.provideExternalAuthProvidersUseCase(),
                    extauthModule.provideSetExternalAuthViewClosedUsecase(),
                    extauthModule.provideExtauthEventTracker(),
                    core.setPointInfoUsecase);
        }

        String errorMsg = "unknown model class " + modelClass;
        throw new IllegalArgumentException(errorMsg);
    }
}
