package com.fennera.manager;

/**
 * One entry of an ad's mediation list. The "fennera" and "appbacon" adapters hand on ad data
 * (iFenneraMediationCallback.onLoadedAdData); an adapter of another ad network would load and
 * show an ad of its own, and none is in this build, so this one has no ad to show.
 */
public class AdapterObject {
    private final String name;
    private final String unitId;

    public AdapterObject(String name, String unitId) {
        this.name = name;
        this.unitId = unitId;
    }

    public String getName() {
        return name;
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean isAdLoad() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
