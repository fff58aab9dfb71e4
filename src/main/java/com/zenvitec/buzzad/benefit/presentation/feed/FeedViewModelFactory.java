/*
 * Builds the feed's three view model types for ViewModelProvider, giving each the FeedConfig and
 * shared collaborators from Injection. FeedViewModel and FeedAdViewModel receive the same ad
 * holder, and FeedViewModel and FeedCpsViewModel the same feed holder, as long as Injection's
 * holders are not cleared between creations.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.presentation.feed.blender.DefaultBlender;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedCpsViewModel;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;

public class FeedViewModelFactory implements ViewModelProvider.Factory {
    private final Context context;
    private final FeedConfig config;

    public FeedViewModelFactory(Context context, FeedConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom holds when the requested class is the named class or one of its
        // supertypes, so the checks run in order and a request for ViewModel.class itself gets a
        // FeedViewModel.
        if (modelClass.isAssignableFrom(FeedViewModel.class)) {
            return (T) new FeedViewModel(this.config, Injection.getAdHolder(), Injection.getFeedHolder());
        } else if (modelClass.isAssignableFrom(FeedAdViewModel.class)) {
            return (T) new FeedAdViewModel(this.context, this.config, Injection.getAdHolder(),
                    new DefaultBlender(Injection.getUnitManager().getBenefitSettings(this.config.getUnitId())),
                    Injection.getPrivacyPolicyUseCase());
        } else if (modelClass.isAssignableFrom(FeedCpsViewModel.class)) {
            return (T) new FeedCpsViewModel(this.context, this.config, Injection.getFeedHolder(),
                    Injection.getFetchCpsCategoryUseCase(), Injection.getPrivacyPolicyUseCase());
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

}
