/*
 * Derives a pressed-state color from a base color by converting it to HSL and shifting only the
 * lightness. getPressedColor asks shouldBeLighter which of the two amounts to use, and
 * modifyLightness applies it.
 */
package com.zenvitec.buzzad.benefit.extauth.presentation.util;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ColorUtil {
    private final float darkenAmount;
    private final float lightenAmount;
    private final VersionUtil versionUtil;

    public ColorUtil(VersionUtil versionUtil, float darkenAmount, float lightenAmount) {
        super();
        Intrinsics.checkParameterIsNotNull(versionUtil, "versionUtil");
        this.versionUtil = versionUtil;
        this.darkenAmount = darkenAmount;
        this.lightenAmount = lightenAmount;
    }

    public final float getLightness(int color) {
        float[] hsl = new float[3];
        ColorUtils.RGBToHSL(
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                hsl);
        return hsl[2];
    }

    public final int getPressedColor(int color) {
        return this.modifyLightness(
                color,
                this.shouldBeLighter(this.getLightness(color)) ? this.lightenAmount : this.darkenAmount);
    }

    
    public final int modifyLightness(int color, float amount) {
        float[] hsl = new float[3];
        ColorUtils.RGBToHSL(
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                hsl);
        hsl[2] = hsl[2] + amount;
        return ColorUtils.HSLToColor(hsl);
    }

    public final boolean shouldBeLighter(float lightness) {
        // Lightens when the version check passes and the result stays below 1, or when darkening
        // would drop below 0. With darken -0.2 and lighten 0.06, lightness 0.5 lightens only if
        // the check passes, while lightness 0.1 always lightens because 0.1 - 0.2 < 0.
        return (this.versionUtil.isElevationAnimationAvailable() && this.lightenAmount + lightness < 1.0f) || lightness + this.darkenAmount < 0.0f;
    }

    /**
     * Supplies a new VersionUtil for the version check.
     */
    public ColorUtil(float darkenAmount, float lightenAmount) {
        this(new VersionUtil(), darkenAmount, lightenAmount);
    }
}
