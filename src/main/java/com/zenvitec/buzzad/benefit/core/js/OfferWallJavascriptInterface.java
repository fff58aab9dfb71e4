package com.zenvitec.buzzad.benefit.core.js;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface;

public final class OfferWallJavascriptInterface extends BuzzAdJavascriptInterface {

	public static final String TAG = "OfferWallJavascriptInterface";

	public static final String INTERFACE_NAME = "BuzzAd";
	private final Context context;

	public OfferWallJavascriptInterface(WebView webView) {
		super(webView);
		context = webView.getContext();
	}

	/**
	 * Checks if a package with the given packageName is installed.
	 * @param context
	 * @param packageName
	 * @return true if the package is installed. Otherwise it returns false.
	 */
	private boolean isPackageInstalled(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Check if a package with the given packageName is installed.
	 * @param packageName
	 * @return true if the package is installed. Otherwise it returns false.
	 */
	@JavascriptInterface
	public boolean checkInstall(String packageName) {
		return isPackageInstalled(context, packageName);
	}

	/**
	 * Attempts to launch an application with a package name equal to packageName.
	 * @param packageName
	 * @return true if the launch was successful.
	 */
	@JavascriptInterface
	public boolean launchPackage(String packageName) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	/**
	 * Opens the given link in the web view of the Offerwall.
	 * @param link to be opened
     */
	@JavascriptInterface
	public void openLink(String link) {
		webView.loadUrl(link);
	}

}
