/*
 * Retries the product image 500 ms after onPrepareLoad, loading straight into adImage unless a
 * bitmap has arrived meanwhile.
 */
package com.fennera.sdk;

class ImageRetryRunnable implements Runnable {
	final AdImageCallback callback;

	ImageRetryRunnable(AdImageCallback callback) {
		this.callback = callback;
	}

	public void run() {
		if (!callback.populator.dialog.imageLoaded) {
			// retry
			callback.populator.dialog.imageLoader.load(callback.imageUrl).fit().centerCrop().into(callback.populator.dialog.adImage);
		}
	}
}
