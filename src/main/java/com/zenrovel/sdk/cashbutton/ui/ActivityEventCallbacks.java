/*
 * Ties the lifecycle of one owner activity to the ad and tab widgets it holds, plus three hooks
 * supplied by the caller. Each lifecycle method that reacts first checks that the event is for
 * ownerActivity. It then forwards the event to whichever of the popup, banner and tab views are
 * non-null, and runs the matching hook last. Resume and pause pass through to the popup and banner
 * views. Destroy releases those views and unregisters the receiver. Created, started, stopped and
 * save-state events are ignored.
 */
package com.zenrovel.sdk.cashbutton.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;

import com.zenrovel.sdk.cashbutton.core.entity.miscellaneous.ActivityLifeEventCallbacks;
import com.zenrovel.sdk.cashbutton.core.widget.adboard.MediationBannerView;
import com.zenrovel.sdk.cashbutton.core.widget.bottomtab.BottomTabMenuView;
import com.zenrovel.sdk.cashbutton.core.widget.popup.PopupADView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityEventCallbacks implements ActivityLifeEventCallbacks {

    /**
     * Only events whose activity equals this one are handled; it is also the activity the receiver
     * is unregistered from.
     */
    private final Activity ownerActivity;
    private final PopupADView popupAdsView;
    private final MediationBannerView mediationBannerView;
    private final BottomTabMenuView bottomTabMenuView;
    /**
     * Unregistered from ownerActivity on destroy; null means there is nothing to unregister.
     */
    private final BroadcastReceiver flowReceiver;

    /**
     * Each hook runs after the widgets for its event have been updated; in the masked constructor
     * any hook whose bit is set is replaced by a shared no-op instance.
     */
    private final Function0<Unit> onResumed;
    private final Function0<Unit> onPaused;
    private final Function0<Unit> onDestroyed;

    public ActivityEventCallbacks(@NotNull Activity ownerActivity,
                                  @Nullable PopupADView popupAdsView,
                                  @Nullable MediationBannerView mediationBannerView,
                                  @Nullable BottomTabMenuView bottomTabMenuView,
                                  @Nullable BroadcastReceiver flowReceiver,
                                  @NotNull Function0<Unit> onResumed,
                                  @NotNull Function0<Unit> onPaused,
                                  @NotNull Function0<Unit> onDestroyed) {
        this.ownerActivity = ownerActivity;
        this.popupAdsView = popupAdsView;
        this.mediationBannerView = mediationBannerView;
        this.bottomTabMenuView = bottomTabMenuView;
        this.flowReceiver = flowReceiver;
        this.onResumed = onResumed;
        this.onPaused = onPaused;
        this.onDestroyed = onDestroyed;
    }

    // Callbacks whose bit is set in defaultMask are replaced by no-op callbacks.
    public ActivityEventCallbacks(Activity activity,
                                  PopupADView popupAdsView,
                                  MediationBannerView mediationBannerView,
                                  BottomTabMenuView bottomTabMenuView,
                                  BroadcastReceiver flowReceiver,
                                  Function0<Unit> onResumed,
                                  Function0<Unit> onPaused,
                                  Function0<Unit> onDestroyed,
                                  int defaultMask,
                                  DefaultConstructorMarker marker) {
        // Bit 0x20 selects onResumed, 0x40 onPaused and 0x80 onDestroyed; other bits and marker
        // are not read. For example, defaultMask 0x60 replaces the resume and pause hooks but
        // keeps the given onDestroyed.
        this(activity, popupAdsView, mediationBannerView, bottomTabMenuView, flowReceiver,
                (defaultMask & 0x20) != 0 ? NoOpResumed.INSTANCE : onResumed,
                (defaultMask & 0x40) != 0 ? NoOpPaused.INSTANCE : onPaused,
                (defaultMask & 0x80) != 0 ? NoOpDestroyed.INSTANCE : onDestroyed);
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NotNull Activity appActivity) {
        // Intrinsics.areEqual is an equals check that tolerates null, so events for any other
        // activity pass through with no effect.
        if (Intrinsics.areEqual(this.ownerActivity, appActivity)) {
            PopupADView popupADView = this.popupAdsView;
            if (popupADView != null) {
                popupADView.onResume();
            }
            BottomTabMenuView bottomTabMenuView = this.bottomTabMenuView;
            if (bottomTabMenuView != null) {
                // Only resume touches the tab menu; pause and destroy leave it alone.
                bottomTabMenuView.bindTabOnMark();
            }
            MediationBannerView bannerView = this.mediationBannerView;
            if (bannerView != null) {
                bannerView.onResume();
            }
            this.onResumed.invoke();
        }
    }

    @Override
    public void onActivityPaused(@NotNull Activity appActivity) {
        if (Intrinsics.areEqual(this.ownerActivity, appActivity)) {
            PopupADView popupADView = this.popupAdsView;
            if (popupADView != null) {
                popupADView.onPause();
            }
            MediationBannerView bannerView = this.mediationBannerView;
            if (bannerView != null) {
                bannerView.onPause();
            }
            this.onPaused.invoke();
        }
    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NotNull Activity appActivity) {
        // Views are released before the receiver is unregistered and before the hook runs, so the
        // hook sees them already released.
        if (Intrinsics.areEqual(this.ownerActivity, appActivity)) {
            PopupADView popupADView = this.popupAdsView;
            if (popupADView != null) {
                popupADView.release();
            }
            MediationBannerView bannerView = this.mediationBannerView;
            if (bannerView != null) {
                bannerView.release();
            }
            BroadcastReceiver receiver = this.flowReceiver;
            if (receiver != null) {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; catching it here lets the destroy hook still run.
                try {
                    this.ownerActivity.unregisterReceiver(receiver);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            this.onDestroyed.invoke();
        }
    }
}
