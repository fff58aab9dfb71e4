/*
 * Displays a coin balance as a tappable button and runs the request that saves coins when it is
 * tapped. The constructor inflates the layout and loads the balance from AppDataStore. setCoin
 * sets the balance, shows it, and turns allowAcquisition on or off, which redraws the button
 * through setButtonStateBind. cashAction blocks taps while a request is pending and hands its
 * callback to CashActionCallback. When the request returns, CashActionCallback updates the
 * balance, plays a short pulse and allows requests again. getAllowAction changes state as well as
 * returning a value.
 */
package com.zenrovel.sdk.cashbutton.core.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.sdk.cashbutton.CashButtonConfig;
import com.zenrovel.sdk.cashbutton.R;
import com.zenrovel.sdk.cashbutton.core.AppDataStore;
import com.zenrovel.sdk.cashbutton.core.extension.ViewExtensionKt;
import com.zenrovel.sdk.cashbutton.core.repository.local.PrefRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;

public final class CashButtonView extends FrameLayout {
    @NotNull
    public static final String NAME = "CashButtonView";

    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * Grows the view to 120% around its centre for 50 ms and shrinks back, because one reversed
     * repeat follows. The whole pulse takes about 100 ms and ends at normal size.
     */
    @NotNull
    private final ScaleAnimation buttonActionAnimation;
    /**
     * While true, the next getAllowAction call made without login verification dims the button and
     * starts a 30 second wait. The flag stays false until that wait ends.
     */
    private boolean isLoginVerifyCheckable = true;
    private int coin;
    /**
     * False while a save request is pending; cashAction clears it and CashActionCallback sets it
     * again.
     */
    private boolean allowRequest;
    /**
     * True only while coin is above zero, because setCoin derives it. Changing it through its
     * setter redraws the button.
     */
    private boolean allowAcquisition;

    public CashButtonView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(50L);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        this.buttonActionAnimation = animation;
        // The layout must be inflated before setCoin, because setCoin and setButtonStateBind look
        // up child views and would fail without them.
        this.coin = AppDataStore.Coin.INSTANCE.getBalance();
        this.allowRequest = true;
        this.allowAcquisition = true;
        LayoutInflater.from(context).inflate(R.layout.cashbutton_widget_layout, this);
        this.setCoin(AppDataStore.Coin.INSTANCE.getBalance());
    }

    /**
     * When bit 2 of n is set, attributeSet is ignored and null is passed instead.
     */
    public CashButtonView(Context context, AttributeSet attributeSet, int n, @Nullable DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (n & 2) != 0 ? null : attributeSet);
    }

    /**
     * Redraws on every call, even when the value has not changed.
     */
    private final void setAllowAcquisition(boolean bl) {
        this.allowAcquisition = bl;
        this.setButtonStateBind();
    }

    /**
     * Picks one of three looks and always resets alpha to 1, which undoes the 0.2 dimming from
     * getAllowAction. Inspecting mode comes first and shows the off drawables with the inspection
     * label instead of the count. If login is verified, allowAcquisition chooses between the on
     * and off drawables. Otherwise the button shows only the verify-login icon.
     */
    private final void setButtonStateBind() {
        this.setAlpha(1.0f);
        if (CashButtonConfig.INSTANCE.getInspecting$library_sdk_cashbutton_deployProductRelease()) {
            FrameLayout frameLayout = this.findViewById(R.id.avt_cp_cwl_cashbutton_frame);
            frameLayout.setBackgroundResource(R.drawable.avtcb_vd_cashbutton_frame_off);
            ImageView imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_hole);
            imageView.setImageResource(R.drawable.avtcb_vd_cashbutton_hole_off);
            imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_coin);
            imageView.setImageResource(R.drawable.avtcb_vd_cashbutton_coin_off);
            TextView textView = this.findViewById(R.id.avt_cp_cwl_tv_coin);
            Intrinsics.checkNotNullExpressionValue(textView, "avt_cp_cwl_tv_coin");
            ViewExtensionKt.toVisible(textView, false);
            imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_hole);
            Intrinsics.checkNotNullExpressionValue(imageView, "avt_cp_cwl_cashbutton_hole");
            ViewExtensionKt.toVisible(imageView, true);
            imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_coin);
            Intrinsics.checkNotNullExpressionValue(imageView, "avt_cp_cwl_cashbutton_coin");
            ViewExtensionKt.toVisible(imageView, true);
            textView = this.findViewById(R.id.avt_cp_cwl_tv_coin_inspection);
            Intrinsics.checkNotNullExpressionValue(textView, "avt_cp_cwl_tv_coin_inspection");
            ViewExtensionKt.toVisible(textView, true);
            imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_verify_login);
            Intrinsics.checkNotNullExpressionValue(imageView, "avt_cp_cwl_cashbutton_verify_login");
            ViewExtensionKt.toVisible(imageView, false);
        } else if (CashButtonConfig.INSTANCE.isLoginVerify$library_sdk_cashbutton_deployProductRelease()) {
            // The on and off branches differ only in drawables; both show the coin count and hide
            // the inspection label and verify-login icon.
            if (this.allowAcquisition) {
                FrameLayout frameLayout = this.findViewById(R.id.avt_cp_cwl_cashbutton_frame);
                frameLayout.setBackgroundResource(R.drawable.avtcb_vd_cashbutton_frame_on);
                ImageView imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_hole);
                imageView.setImageResource(R.drawable.avtcb_vd_cashbutton_hole_on);
                imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_coin);
                imageView.setImageResource(R.drawable.avtcb_vd_cashbutton_coin_on);
                TextView textView = this.findViewById(R.id.avt_cp_cwl_tv_coin);
                Intrinsics.checkNotNullExpressionValue(textView, "avt_cp_cwl_tv_coin");
                ViewExtensionKt.toVisible(textView, true);
                imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_hole);
                Intrinsics.checkNotNullExpressionValue(imageView, "avt_cp_cwl_cashbutton_hole");
                ViewExtensionKt.toVisible(imageView, true);
                textView = this.findViewById(R.id.avt_cp_cwl_tv_coin_inspection);
                Intrinsics.checkNotNullExpressionValue(textView, "avt_cp_cwl_tv_coin_inspection");
                ViewExtensionKt.toVisible(textView, false);
                imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_verify_login);
                Intrinsics.checkNotNullExpressionValue(imageView, "avt_cp_cwl_cashbutton_verify_login");
                ViewExtensionKt.toVisible(imageView, false);
            } else {
                FrameLayout frameLayout = this.findViewById(R.id.avt_cp_cwl_cashbutton_frame);
                frameLayout.setBackgroundResource(R.drawable.avtcb_vd_cashbutton_frame_off);
                ImageView imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_hole);
                imageView.setImageResource(R.drawable.avtcb_vd_cashbutton_hole_off);
                imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_coin);
                imageView.setImageResource(R.drawable.avtcb_vd_cashbutton_coin_off);
                TextView textView = this.findViewById(R.id.avt_cp_cwl_tv_coin);
                Intrinsics.checkNotNullExpressionValue(textView, "avt_cp_cwl_tv_coin");
                ViewExtensionKt.toVisible(textView, true);
                imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_hole);
                Intrinsics.checkNotNullExpressionValue(imageView, "avt_cp_cwl_cashbutton_hole");
                ViewExtensionKt.toVisible(imageView, true);
                textView = this.findViewById(R.id.avt_cp_cwl_tv_coin_inspection);
                Intrinsics.checkNotNullExpressionValue(textView, "avt_cp_cwl_tv_coin_inspection");
                ViewExtensionKt.toVisible(textView, false);
                imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_verify_login);
                Intrinsics.checkNotNullExpressionValue(imageView, "avt_cp_cwl_cashbutton_verify_login");
                ViewExtensionKt.toVisible(imageView, false);
            }
        } else {
            // Without login verification the frame uses its own drawable, and the hole, coin image
            // and both texts are hidden.
            FrameLayout frameLayout = this.findViewById(R.id.avt_cp_cwl_cashbutton_frame);
            frameLayout.setBackgroundResource(R.drawable.avtcb_vd_cashbutton_frame_xx);
            ImageView imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_hole);
            imageView.setImageResource(R.drawable.avtcb_vd_cashbutton_hole_on);
            imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_coin);
            imageView.setImageResource(R.drawable.avtcb_vd_cashbutton_coin_on);
            TextView textView = this.findViewById(R.id.avt_cp_cwl_tv_coin);
            Intrinsics.checkNotNullExpressionValue(textView, "avt_cp_cwl_tv_coin");
            ViewExtensionKt.toVisible(textView, false);
            imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_hole);
            Intrinsics.checkNotNullExpressionValue(imageView, "avt_cp_cwl_cashbutton_hole");
            ViewExtensionKt.toVisible(imageView, false);
            imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_coin);
            Intrinsics.checkNotNullExpressionValue(imageView, "avt_cp_cwl_cashbutton_coin");
            ViewExtensionKt.toVisible(imageView, false);
            textView = this.findViewById(R.id.avt_cp_cwl_tv_coin_inspection);
            Intrinsics.checkNotNullExpressionValue(textView, "avt_cp_cwl_tv_coin_inspection");
            ViewExtensionKt.toVisible(textView, false);
            imageView = this.findViewById(R.id.avt_cp_cwl_cashbutton_verify_login);
            Intrinsics.checkNotNullExpressionValue(imageView, "avt_cp_cwl_cashbutton_verify_login");
            ViewExtensionKt.toVisible(imageView, true);
        }
    }

    /**
     * A value of zero or less turns allowAcquisition off. The count is formatted with grouping in
     * the default locale, so 1234567 shows as "1,234,567" in a comma-grouping locale.
     */
    private final void setCoin(int n) {
        this.coin = n;
        // The button is redrawn before the text changes, so the new look and the new count appear
        // in the same pass.
        this.setAllowAcquisition(this.coin > 0);
        TextView textView = this.findViewById(R.id.avt_cp_cwl_tv_coin);
        Intrinsics.checkNotNullExpressionValue(textView, "avt_cp_cwl_tv_coin");
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        String string = String.format("%,d", Arrays.copyOf(new Object[]{this.coin}, 1));
        Intrinsics.checkNotNullExpressionValue(string, "java.lang.String.format(format, *args)");
        textView.setText(string);
    }

    /**
     * Returns without calling the callback when inspecting, when a request is already pending, or
     * when the balance is not positive. Otherwise it clears allowRequest first, so further taps
     * are ignored until CashActionCallback runs.
     */
    public final void cashAction(@NotNull Function1<? super Integer, Unit> function1) {
        Intrinsics.checkNotNullParameter(function1, "callback");
        if (CashButtonConfig.INSTANCE.getInspecting$library_sdk_cashbutton_deployProductRelease()) {
            return;
        }
        if (!this.allowRequest || !this.allowAcquisition) {
            return;
        }
        this.allowRequest = false;
        AppDataStore.Coin.INSTANCE.requestSaveCoin(this.getContext(), new CashActionCallback(function1));
    }

    /**
     * Has side effects. With login verified it returns allowAcquisition && allowRequest. Without
     * verification, the first call dims the button to 0.2 alpha, schedules a restore after 30000
     * ms and returns true. Later calls inside that window return false. When the window ends, the
     * flag resets and setButtonStateBind brings alpha back to 1.
     */
    public final boolean getAllowAction() {
        boolean bl = this.allowAcquisition && this.allowRequest;
        if (!CashButtonConfig.INSTANCE.isLoginVerify$library_sdk_cashbutton_deployProductRelease()) {
            if (this.isLoginVerifyCheckable) {
                this.isLoginVerifyCheckable = false;
                this.setAlpha(0.2f);
                // The no-argument Handler binds to the calling thread's Looper, so this must run
                // on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public final void run() {
                        CashButtonView.this.isLoginVerifyCheckable = true;
                        CashButtonView.this.setButtonStateBind();
                    }
                }, 30000L);
                bl = true;
            } else {
                bl = false;
            }
        }
        return bl;
    }

    public final int getCoin() {
        return this.coin;
    }

    /**
     * Reads the balance from the stored account preferences, not from AppDataStore as the
     * constructor does.
     */
    public final void requestRefresh() {
        this.setCoin(PrefRepository.Account.INSTANCE.getCoin());
    }

    /**
     * Redraws only; it does not reload the balance, so call requestRefresh for that.
     */
    public final void updateButtonState() {
        this.setButtonStateBind();
    }

    /**
     * Has no members; the constant NAME is declared on the outer class.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Handles the result of requestSaveCoin. A value of zero or more becomes the new balance and
     * plays the pulse. A negative value leaves the balance and animation alone, but requests are
     * still allowed again and the caller's callback still receives the value.
     */
    final class CashActionCallback extends Lambda<Unit> implements Function1<Integer, Unit> {
        final Function1<? super Integer, Unit> callback;

        public final void invoke(int n) {
            if (n >= 0) {
                CashButtonView.this.setCoin(n);
                CashButtonView.this.requestLayout();
                // Restarts an animation already attached to the view; otherwise it attaches the
                // pulse and starts it.
                Animation animation = CashButtonView.this.getAnimation();
                if (animation != null) {
                    animation.start();
                } else {
                    CashButtonView.this.setAnimation(CashButtonView.this.buttonActionAnimation);
                    Animation animation2 = CashButtonView.this.getAnimation();
                    if (animation2 != null) {
                        animation2.start();
                    }
                }
            }
            // Set before the caller's callback runs, so that callback can call cashAction again
            // straight away.
            CashButtonView.this.allowRequest = true;
            this.callback.invoke(n);
            // Incremented for every result, negative ones included.
            PrefRepository.CashButtonAdvertise.INSTANCE.setMediationOverCount(PrefRepository.CashButtonAdvertise.INSTANCE.getMediationOverCount() + 1);
        }

        CashActionCallback(Function1<? super Integer, Unit> function1) {
            super(1);
            this.callback = function1;
        }

        @Override
        public Unit invoke(Integer object) {
            // Unboxes the Integer, so a null argument would throw.
            this.invoke(((Number) object).intValue());
            return Unit.INSTANCE;
        }
    }
}
