package com.zenvitec.buzzad.benefit.presentation.nativead;

import com.zenvitec.buzzad.benefit.core.models.Ad;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad of a unit as the app shows it: the ad, whether the user has already taken part, and
 * extras that views and presenters keep on it across rebinds.
 */
public class NativeAd {
    private final String unitId;
    private final Ad ad;
    private final Map<String, Object> extras = new HashMap<>();
    private boolean participated;

    public NativeAd(String unitId, Ad ad) {
        this.unitId = unitId;
        this.ad = ad;
    }

    public String getUnitId() {
        return unitId;
    }

    public Ad getAd() {
        return ad;
    }

    public boolean isParticipated() {
        return participated;
    }

    void setParticipated(boolean participated) {
        this.participated = participated;
    }

    /**
     * The reward still to be had: nothing once the user has taken part.
     */
    public int getAvailableReward() {
        return participated ? 0 : ad.getReward();
    }

    public boolean hasExtra(String key) {
        return extras.containsKey(key);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void setExtra(String key, Object value) {
        extras.put(key, value);
    }
}
