/*
 * Handles a tap on the ending ad layout. It hands the landing URL to Utils.getBrowserPackageName,
 * reports ADCLICK to the dialog's listener, and may schedule the shortcut log.
 */
package com.fennera.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.fennera.manager.LogPrint;
import com.fennera.manager.Utils;

class AdClickListener implements View.OnClickListener {
	final AdViewPopulator populator;

	AdClickListener(AdViewPopulator populator) {
		this.populator = populator;
	}

	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		LogPrint.d("landing url : " + populator.purl);
		intent.setData(Uri.parse(populator.purl));
		Utils.getBrowserPackageName(populator.dialog.context, populator.purl, false);
		if (null != populator.dialog.adListener)
			populator.dialog.adListener.onClickEvent(Key.ENDING_KEYCODE.ADCLICK);
		if (populator.isBacon && populator.dialog.baconCheck != null && populator.dialog.baconCheck.isChecked()
				&& !populator.dialog.baconLogSent) {
			Handler handler = new Handler(Looper.getMainLooper());
			// Runs BaconLogRunnable on the main thread 5000 ms later. That runnable sets
			// baconLogSent, which stops later taps from scheduling it again.
			handler.postDelayed(new BaconLogRunnable(this), 5000);
		}
	}
}
