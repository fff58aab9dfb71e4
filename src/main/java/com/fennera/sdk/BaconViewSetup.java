/*
 * Shows the dialog's shortcut area and prepares its checkbox; AdViewPopulator posts this for
 * shortcut ads.
 */
package com.fennera.sdk;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

class BaconViewSetup implements Runnable {
	final AdViewPopulator populator;

	BaconViewSetup(AdViewPopulator populator) {
		this.populator = populator;
	}

	public void run() {
		RelativeLayout bacon_area = (RelativeLayout) populator.dialog.findViewById(R.id.bacon_bg);
		bacon_area.setVisibility(View.VISIBLE);
		populator.dialog.baconCheck = (CheckBox) populator.dialog.findViewById(R.id.bacon_check);
		if (null != populator.dialog.baconCheck) {
			populator.dialog.baconCheck.setOnCheckedChangeListener(new BaconCheckListener(this));
			// Names shorter than 6 characters, e.g. 3, go into the label; null or longer names get
			// the generic text.
			if (populator.site_name != null && populator.site_name.length() < 6) {
				populator.dialog.baconCheck.setText("" + populator.site_name + " 의 바로가기를 설치합니다.");
			} else {
				populator.dialog.baconCheck.setText("해당 사이트의 바로가기를 설치합니다.");
			}
		}
	}
}
