/*
 * Turns an ad response into a clickable image banner. prepareBanner reads the dp width and height
 * from the size string and sets the layout. setAdData takes the first data item of the first
 * client and loads its image through one shared Picasso. It then binds a click to the item's
 * landing URL. The unit id is used only in the failure log.
 */
package com.fennera.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennera.manager.LogPrint;
import com.fennera.manager.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * A rectangle banner, sized by its name ("BANNER_300x250": width x height in dp), that shows the
 * first ad of an ad response and opens its landing page when tapped.
 */
public class RectBannerView extends ImageView {
    private final String size;
    private String unitId;
    /**
     * A single Picasso serves every banner. It is built lazily under the class lock from the
     * application context, and RGB_565 uses half the bitmap memory of ARGB_8888.
     */
    private static Picasso picasso;

    private static synchronized Picasso sharedPicasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).defaultBitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return picasso;
    }

    public RectBannerView(Context context, String size) {
        super(context);
        this.size = size;
    }

    public RectBannerView setBannerUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public void prepareBanner() {
        // "BANNER_300x250" gives "300x250", then {"300","250"}. With no underscore, indexOf is -1
        // and the whole string is split. A missing part or non-number throws out of this method,
        // which catches nothing.
        String[] dp = size.substring(size.indexOf('_') + 1).split("x");
        setLayoutParams(new ViewGroup.LayoutParams(Utils.convertDpToPx(getContext(), Integer.parseInt(dp[0])),
                Utils.convertDpToPx(getContext(), Integer.parseInt(dp[1]))));
        // FIT_XY stretches the image to the exact parsed size, whatever its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * fromCache tells whether the data came from the cache; it is shown the same way.
     */
    public void setAdData(String json, boolean fromCache) {
        try {
            // Non-JSON input, or a missing or empty "client" or "data" array, throws into the
            // catch, so nothing is loaded or bound by this call.
            JSONObject ad = new JSONObject(json).getJSONArray("client").getJSONObject(0).getJSONArray("data").getJSONObject(0);
            // optString gives "" for a missing key, so the 300x250 image wins and "img" is only
            // the fallback.
            String image = ad.optString("mimg_300_250");
            sharedPicasso(getContext())
                    .load(TextUtils.isEmpty(image) ? ad.optString("img") : image).into(this);
            // "drcUrl" is preferred and "purl" is the fallback. With neither present the click
            // gets "".
            final String landing = TextUtils.isEmpty(ad.optString("drcUrl")) ? ad.optString("purl") : ad.optString("drcUrl");
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.getBrowserPackageName(getContext(), landing, false);
                }
            });
        } catch (Exception e) {
            LogPrint.d("banner " + unitId + " : " + e);
        }
    }
}
