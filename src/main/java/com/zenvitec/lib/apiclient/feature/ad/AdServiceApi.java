package com.zenvitec.lib.apiclient.feature.ad;

import com.zenvitec.lib.apiclient.model.ResponseRaw;

import h.d.k0;

import java.util.Map;

import n.r;
import n.z.f_2;
import n.z.u;
import n.z.y;

public interface AdServiceApi {
    /**
     * Options go out as a string-to-string map that each caller builds for itself.
     */
    @f_2("v3/ads")
    k0<r<ResponseRaw<AdsResponse>>> requestAds(@u Map<String, String> options);

    @f_2
    k0<r<VideoAdMetadataEntity>> requestVideoAdMetadata(@y String url);
}
