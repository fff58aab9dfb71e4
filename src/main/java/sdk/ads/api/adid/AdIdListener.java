package sdk.ads.api.adid;

import sdk.ads.api.adid.info.AdIdInfo;

public interface AdIdListener {
    /** adid is null when the device has no ad id to give. */
    void onAdid(AdIdInfo adid);
}
