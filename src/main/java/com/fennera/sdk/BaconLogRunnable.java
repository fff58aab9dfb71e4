/*
 * Sends the shortcut log that AdClickListener schedules 5 s after a click, using the stored bacon
 * S value and the ad's site fields.
 */
package com.fennera.sdk;

import android.text.TextUtils;

import com.fennera.manager.SpManager;
import com.fennera.manager.Utils;

class BaconLogRunnable implements Runnable {
	final AdClickListener listener;

	BaconLogRunnable(AdClickListener listener) {
		this.listener = listener;
	}

	public void run() {
		String sValue = SpManager.getString(listener.populator.dialog.context, "Key.FENNERA_MEDIA_BACON_S_VALUE");
		// With no stored value it returns before baconLogSent is set, so a later click can
		// schedule it again.
		if (TextUtils.isEmpty(sValue)) return;
		Utils.getBaconInfo(listener.populator.dialog.context,
				"www.adserver.example/servlet/API/ver2.0/JSON/sNo/" + sValue + "/BACON",
				Url.DOMAIN_PROTOCOL + "www.adserver.example/api/bacon/sdkLog/",
				listener.populator.site_url, listener.populator.user_id, listener.populator.site_code);
		listener.populator.dialog.baconLogSent = true;
	}
}
