/*
 * Fires a request at a click-beacon URL with no listeners, so the response and any errors are
 * ignored.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.android.volley.toolbox.StringRequest;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;

import java.util.Map;

public class ClickBeaconRequest extends StringRequest {
    public ClickBeaconRequest(String url) {
        super(url, null, null);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Headers are fetched from the SDK core each time Volley asks, so they reflect the core's
        // current state.
        return BuzzAdBenefit.getInstance().getCore().getRequestHeader();
    }
}
