/*
 * Decorates another launcher. Ads whose revenue type is an action type open in a bottom sheet
 * hosting a browser fragment, and everything else is handed to the wrapped default launcher. The
 * two shorter launch overloads check their arguments and forward to the full overload, filling in
 * a null listener and a null interface list. On the bottom sheet path, only the URI string
 * travels, in a Bundle, to the ZenvitecBottomSheet activity. FeedBottomSheetFragmentProvider then
 * turns that Bundle back into a browser fragment. The event listener and the JavaScript interface
 * classes are used only on the delegate path.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.browser.BuzzAdBrowser;
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface;
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet;
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheetFragmentProvider;

import java.util.List;

public final class FeedBottomSheetLauncher implements Launcher {

  /**
   * The fallback for every launch that does not qualify for the bottom sheet; the constructor
   * guarantees it is non-null.
   */
  private final Launcher defaultLauncher;

  public FeedBottomSheetLauncher(Launcher defaultLauncher) {
    if (defaultLauncher == null) {
      throw new IllegalArgumentException("'defaultLauncher' should not be null");
    }

    this.defaultLauncher = defaultLauncher;
  }

  @Override
  public void launch(Context context, LaunchInfo launchInfo) {
    if (context == null) {
      throw new IllegalArgumentException("'context' should not be null");
    }
    if (launchInfo == null) {
      throw new IllegalArgumentException("'launchInfo' should not be null");
    }

    launch(context, launchInfo, null);
  }

  @Override
  public void launch(Context context, LaunchInfo launchInfo, LauncherEventListener eventListener) {
    if (context == null) {
      throw new IllegalArgumentException("'context' should not be null");
    }
    if (launchInfo == null) {
      throw new IllegalArgumentException("'launchInfo' should not be null");
    }

    launch(context, launchInfo, eventListener, null);
  }

  @Override
  public void launch(Context context, LaunchInfo launchInfo, LauncherEventListener eventListener,
      List<Class<? extends BuzzAdJavascriptInterface>> buzzAdJavascriptInterfaceClasses) {
    if (context == null) {
      throw new IllegalArgumentException("'context' should not be null");
    }
    if (launchInfo == null) {
      throw new IllegalArgumentException("'launchInfo' should not be null");
    }

    // The bottom sheet is used only when the launch info carries an ad and that ad's revenue type
    // is an action type. With no ad, the default launcher is always used.
    boolean useBottomSheet = launchInfo.getAd() != null && AdRevenueType.Companion
        .isActionType(launchInfo.getAd().getRevenueType());
    if (useBottomSheet) {
      Bundle data = new Bundle();
      // getUri() is dereferenced without a check, so an action ad without a URI throws a
      // NullPointerException here.
      data.putString(FeedBottomSheetFragmentProvider.KEY_URL,
          launchInfo.getUri().toString());
      // The provider is passed as a class, not as an instance, and the URL reaches it through the
      // Bundle under KEY_URL.
      ZenvitecBottomSheet.Companion.startActivity(context, FeedBottomSheetFragmentProvider.class, data);
    } else {
      defaultLauncher.launch(context, launchInfo, eventListener, buzzAdJavascriptInterfaceClasses);
    }
  }

  public static final class FeedBottomSheetFragmentProvider implements
      ZenvitecBottomSheetFragmentProvider {

    /**
     * The key is shared between launch(), which writes the URL, and getFragment(), which reads it.
     */
    public static final String KEY_URL =
        "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragmentProvider.KEY_URL";

    @Override
    public Fragment getFragment(Context context, Bundle data) {
      if (context == null) {
        throw new IllegalArgumentException("'context' should be not null.");
      }

      // A null bundle or a missing key passes null as the URL to the browser.
      return BuzzAdBrowser.getInstance(context)
          .getFragment(data == null ? null : data.getString(KEY_URL));
    }
  }
}
