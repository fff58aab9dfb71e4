/*
 * Persists the shortcut checkbox state to SpManager, where checkBaconState reads it on the next
 * build. It also mirrors the state to the dialog's baconCheckable and stores the current
 * DateManager date.
 */
package com.fennera.sdk;

import android.widget.CompoundButton;

import com.fennera.manager.DateManager;
import com.fennera.manager.SpManager;

class BaconCheckListener implements CompoundButton.OnCheckedChangeListener {
	final BaconViewSetup setup;

	BaconCheckListener(BaconViewSetup setup) {
		this.setup = setup;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SpManager.setBoolean(setup.populator.dialog.context, "Key.BACON_ENDING_CHECKABLE", isChecked);
		setup.populator.dialog.baconCheckable = isChecked;
		SpManager.setString(setup.populator.dialog.context, "Key.BACON_CHECKABLE_DATE", DateManager.getDate());
	}
}
