/*
 * Fills the dialog's endingLayout with one ad on the main thread, after EndingDialog.showAd has
 * parsed the response and posted this runnable. An empty pcode selects the site-ad layout with
 * title, description, the first usable image and, for shortcut ads, a follow-up BaconViewSetup. A
 * non-empty pcode selects the product layout with logo, title, price and an AdImageCallback load.
 * Both paths end by wiring click listeners that read purl, site_url, user_id and site_code from
 * these fields.
 */
package com.fennera.sdk;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennera.manager.LogPrint;

import java.net.URLDecoder;

import org.json.JSONObject;

class AdViewPopulator implements Runnable {
	final String pcode;
	/**
	 * The single ad object, not the full response; for shortcut ads it is the object passed
	 * straight to showAd.
	 */
	final JSONObject responseData;
	final String site_name;
	final boolean isBacon;
	final String purl;
	final String site_url;
	final String user_id;
	final String site_code;
	final EndingDialog dialog;

	AdViewPopulator(EndingDialog dialog,
					String pCode,
					JSONObject responseData,
					String site_name,
					boolean isBacon,
					String purl,
					String site_url,
					String user_id,
					String site_code) {
		this.dialog = dialog;
		this.pcode = pCode;
		this.responseData = responseData;
		this.site_name = site_name;
		this.isBacon = isBacon;
		this.purl = purl;
		this.site_url = site_url;
		this.user_id = user_id;
		this.site_code = site_code;
	}

	public void run() {
		dialog.endingLayout.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(pcode)) {
			// Inflated into endingLayout, which showAd empties before posting this runnable.
			View.inflate(dialog.context, dialog.fullType ? R.layout.full_ending_ad_layout : R.layout.ending_ad_layout, dialog.endingLayout);
			dialog.adImage = (ImageView) dialog.endingLayout.findViewById(R.id.t_img);
			TextView adTitle = (TextView) dialog.endingLayout.findViewById(R.id.t_title);
			TextView adDescription = (TextView) dialog.endingLayout.findViewById(R.id.t_desc);
			// The full layout is titled with the product name pnm, the other layout with
			// site_name.
			adTitle.setText(dialog.fullType ? responseData.optString("pnm") : site_name);
			String description = responseData.optString("desc_web");
			if (TextUtils.isEmpty(description)) {
				// The site_desc1 fallback applies only when desc_web is empty, and only
				// shortcut-ad text is URL-decoded.
				if (isBacon) {
					description = URLDecoder.decode(responseData.optString("site_desc1"));
				} else {
					description = responseData.optString("site_desc1");
				}
			}
			adDescription.setText(description);
			String[] imgList;
			if (dialog.fullType) {
				imgList = new String[]{responseData.optString("mimg_850_800"),
						responseData.optString("mimg_640_350"),
						responseData.optString("mimg_300_250"),
						responseData.optString("img")
						};
			} else {
				imgList = new String[]{responseData.optString("mimg_850_800"),
						responseData.optString("mimg_300_250"),
						responseData.optString("mimg_250_250"),
						responseData.optString("mimg_640_350"),
						responseData.optString("img")};
			}
			// load the first image with a supported extension
			for (int i = 0; i < imgList.length; i++) {
				// Takes the text after the last dot, e.g. "a/b.png" gives "png". A URL with no dot
				// keeps the whole string and an empty entry gives "", so neither matches. When no
				// entry matches, no image is loaded.
				String ext = imgList[i].substring(imgList[i].lastIndexOf(".") + 1);
				if (ext.equals("jpg") || ext.equals("png") || ext.equals("gif")) {
					dialog.imageLoader.load(imgList[i]).fit().centerInside().into(dialog.adImage);
					break;
				}
			}

			if (isBacon) {
				LogPrint.d("bacon info : " + responseData.toString());
				// Posted to the current thread's queue, so the checkbox setup runs after this
				// run() returns.
				new Handler().post(new BaconViewSetup(this));
			} else {
				RelativeLayout bacon_area = (RelativeLayout) dialog.findViewById(R.id.bacon_bg);
				bacon_area.setVisibility(View.GONE);
			}
		} else {
			// The product layout never shows the shortcut area.
			RelativeLayout bacon_area = (RelativeLayout) dialog.findViewById(R.id.bacon_bg);
			if (null != bacon_area) bacon_area.setVisibility(View.GONE);

			View.inflate(dialog.context, dialog.fullType ? R.layout.full_ending_sr_layout : R.layout.ending_sr_layout, dialog.endingLayout);
			ImageView sr_logo = (ImageView) dialog.endingLayout.findViewById(R.id.t_logo);
			dialog.adImage = (ImageView) dialog.endingLayout.findViewById(R.id.t_img);
			TextView sr_title = (TextView) dialog.endingLayout.findViewById(R.id.t_title);
			TextView sr_price = (TextView) dialog.endingLayout.findViewById(R.id.t_price);
			String logo = responseData.optString("logo2");

			if (!TextUtils.isEmpty(logo))
				dialog.imageLoader.load(logo).into(sr_logo);

			String title = responseData.optString("pnm");
			String price = responseData.optString("price");
			// An empty pnm falls back to site_desc1; an empty price leaves the price view as
			// inflated.
			sr_title.setText(TextUtils.isEmpty(title) ? responseData.optString("site_desc1") : title);
			if (!TextUtils.isEmpty(price))
				sr_price.setText(CommonUtils.getCommaNumeric(price) + dialog.context.getResources().getString(R.string.fennera_won));
			String imgUrl = responseData.optString("img");
			if (!TextUtils.isEmpty(imgUrl)) {
				// Cleared before loading so ImageRetryRunnable retries until
				// AdImageCallback.onBitmapLoaded sets it.
				dialog.imageLoaded = false;
				AdImageCallback adImage_callback = new AdImageCallback(this, imgUrl);
				// The loader keeps its target only weakly, so the image view holds the callback.
				dialog.adImage.setTag(adImage_callback);
				dialog.imageLoader.load(imgUrl).into(adImage_callback);
			}
		}
		ImageView fenneraMark = (ImageView)dialog.findViewById(R.id.fennera_mark);
		if(fenneraMark!=null && !TextUtils.isEmpty(dialog.fenneraInfo)) {
			fenneraMark.setOnClickListener(new FenneraMarkClickListener(this));
		}
		// Set in both branches, so a tap anywhere on the ad area opens the landing URL.
		dialog.endingLayout.setOnClickListener(new AdClickListener(this));
	}
}
