/*
 * Picasso target for the product image in the pcode layout. A loaded bitmap is shown in the
 * dialog's adImage as a square filling the window width. A prepare or failure callback instead
 * loads the URL straight into adImage.
 */
package com.fennera.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.LinearLayout;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

class AdImageCallback implements Target {
	final AdViewPopulator populator;
	final String imageUrl;

	AdImageCallback(AdViewPopulator populator, String imageUrl) {
		this.populator = populator;
		this.imageUrl = imageUrl;
	}

	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
		populator.dialog.imageLoaded = true;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) populator.dialog.adImage.getLayoutParams();
		// Example: a window width of 1000 px with 20 px margins on each side gives a 960 x 960
		// image.
		layoutParams.width = populator.dialog.getWindow().getAttributes().width - layoutParams.leftMargin - layoutParams.rightMargin;
		layoutParams.height = layoutParams.width;
		populator.dialog.adImage.setLayoutParams(layoutParams);
		populator.dialog.adImage.setImageBitmap(bitmap);
	}

	public void onPrepareLoad(Drawable errorDrawable) {
		// 한번 더 재시도 하고 fallback 프로세스 태우기
		Handler handler = new Handler();
		handler.postDelayed(new ImageRetryRunnable(this), 500);
	}

	public void onBitmapFailed(Exception e, Drawable errorDrawable) {
		// 예외
		populator.dialog.imageLoader.load(imageUrl).fit().centerCrop().into(populator.dialog.adImage);
	}
}
