package com.fennera.sdk;

import android.view.View;

import com.fennera.manager.Utils;

class FenneraMarkClickListener implements View.OnClickListener {
	final AdViewPopulator populator;

	FenneraMarkClickListener(AdViewPopulator populator){
		this.populator = populator;
	}

    @Override
    public void onClick(View view) {
        // Only attached when fenneraInfo is non-empty, so the value passed here is never empty.
        Utils.getBrowserPackageName(populator.dialog.context, populator.dialog.fenneraInfo, false);
    }
}
