/*
 * Shows how far a user has come toward the next point redemption. onCreate binds optional texts
 * and icons from the intent's BridgePointConfig, then finishes the screen unless a point manager
 * exists. The app config sets the total and the description, then the balance marks the points
 * gained and reveals the layout. Every subscription goes into one CompositeDisposable that
 * onDestroy disposes.
 */
package com.zenvitec.buzzad.benefit.presentation.bridgepoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.StateSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.core.point.BuzzAdPointConfig;
import com.zenvitec.buzzad.benefit.core.point.PointManager;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Bridge point 캠페인의 참여로부터 적립되는 포인트 사용자 에게 보여주는 Activity입니다. 적립 포인트 조회할 수 없는 사용자에게는 표시 되지 않습니다.
 */
public final class BridgePointActivity extends Activity {
  /**
   * Set only by the config callback; refreshPointViews and the balance callback read it, so they
   * must run after that callback.
   */
  private BuzzAdPointConfig pointConfig;
  private PointManager pointManager;
  private final CompositeDisposable disposables = new CompositeDisposable();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_bridge_point);

    ((TextView) findViewById(R.id.bridgePointCloseButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // Bound before the point manager check, so these views are set even if the screen then
    // finishes.
    bindConfigViews();

    final BuzzAdBenefit benefit = BuzzAdBenefit.getInstance();
    final AuthManager authManager = benefit.getCore().getAuthManager();

    if ((pointManager = authManager.getPointManager()) != null) {
      loadAppConfig();
    } else {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    disposables.dispose();
    super.onDestroy();
  }

  /**
   * Returns its argument so callers can test for null in the same expression; the callers treat a
   * null subscription as a failure.
   */
  private Disposable track(Disposable disposable) {
    if (disposable != null) {
      disposables.add(disposable);
    }
    return disposable;
  }

  private void bindConfigViews() {
    final BridgePointConfig config = readConfigFromIntent();

    if (config != null) {
      final String title = config.getTitle();
      if (title != null) {
        ((TextView) findViewById(R.id.bridgePointTitle)).setText(title);
      }

      final String description = config.getDescription();
      if (description != null) {
        ((TextView) findViewById(R.id.bridgePointDescription)).setText(description);
      }

      final Number topImage = config.getTopImage();
      if (topImage != null) {
        ((ImageView) findViewById(R.id.bridgePointTopImage)).setImageResource(topImage.intValue());
      }

      // Config icons, or the default reward icons where none is set
      final StateListDrawable d = new StateListDrawable();
      final Integer appCurrencyIcon = config.getAppCurrencyIcon();
      // StateListDrawable uses the first state that matches, so activated wins over selected, and
      // the wild card entry, added last, covers every other state.
      d.addState(new int[] {android.R.attr.state_activated},
              loadDrawable(appCurrencyIcon != null ? appCurrencyIcon.intValue() : R.drawable.bz_ic_reward));
      final Integer highlightedRewardIcon = config.getHighlightedRewardIcon();
      d.addState(new int[] {android.R.attr.state_selected},
              loadDrawable(highlightedRewardIcon != null ? highlightedRewardIcon.intValue() : R.drawable.bzv_ic_gift_blue));
      final Integer rewardIcon = config.getRewardIcon();
      d.addState(StateSet.WILD_CARD,
              loadDrawable(rewardIcon != null ? rewardIcon.intValue() : R.drawable.bzv_ic_gift_gray));

      ((BridgePointLayout) findViewById(R.id.bridgePointLayout)).applyCustomRewardIcon(d);
    }
  }

  private BridgePointConfig readConfigFromIntent() {
    final Intent intent = getIntent();
    final Bundle extras = intent.getExtras();
    // Null when the intent has no extras or nothing under EXTRA_CONFIG.
    return (BridgePointConfig) (extras != null ? extras.getSerializable(EXTRA_CONFIG) : null);
  }

  private void loadAppConfig() {
    Single<BuzzAdPointConfig> appConfig;
    if ((pointManager == null) || (appConfig = pointManager.getAppConfig()) == null) {
      finish();
      return;
    }

    // On success the config is stored before the views refresh; an error, or a null subscription,
    // closes the screen.
    if (track(appConfig.subscribe(new Consumer<BuzzAdPointConfig>() {
      @Override
      public void accept(BuzzAdPointConfig config) {
        BridgePointActivity.this.pointConfig = config;
        refreshPointViews();
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable t) {
        BuzzLog.Companion.e(TAG, "", t);
        finish();
      }
    })) == null) {
      finish();
    }
  }

  private void refreshPointViews() {
    // The subscribe callback may run off the main thread, so the view work is posted to the UI
    // thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ((BridgePointLayout) findViewById(R.id.bridgePointLayout))
                .setTotal(BridgePointActivity.this, pointConfig.getMinRedeemAmount());
        final TextView bridgePointDescription = (TextView) findViewById(R.id.bridgePointDescription);
        // The text now on screen is used as a format string filled with the minimum redeem amount.
        bridgePointDescription.setText(
                String.format(bridgePointDescription.getText().toString(),
                        pointConfig.getMinRedeemAmount()));

        // The balance is requested only after the config arrives, because its callback takes a
        // remainder by the minimum redeem amount.
        observeBalance();
      }
    });

    setBackgroundClickListener();
  }

  /**
   * Re-reads the config so the unformatted description is used, not the text already formatted on
   * screen; falls back to the default string resource.
   */
  private String getDescriptionText() {
    final BridgePointConfig config = readConfigFromIntent();
    String defaultText;

    if ((config != null) && ((defaultText = config.getDescription()) != null)) return defaultText;

    return getString(R.string.bz_bridge_point_main_description);
  }

  private void setBackgroundClickListener() {
    ((FrameLayout) findViewById(R.id.bridgePointBackground)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @SuppressWarnings("deprecation")
  private Drawable loadDrawable(int id) {
    // The getDrawable overload with a theme argument exists only from API 21.
    if (Build.VERSION.SDK_INT >= 21) {
      return getResources().getDrawable(id, null);
    } else {
      return getResources().getDrawable(id);
    }
  }

  private void observeBalance() {
    Single<Integer> balance;
    // No points are marked, and the progress bar stays visible.
    if ((pointManager == null) || (balance = pointManager.getBalance()) == null) {
      ((BridgePointLayout) findViewById(R.id.bridgePointLayout)).markPointsActive(0);
      return;
    }

    // A null subscription marks zero points but leaves the progress bar showing.
    if (track(balance.subscribe(new Consumer<Integer>() {
      @Override
      public void accept(final Integer points) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Only the remainder toward the next redemption is shown: 1,300 points with a minimum
            // of 500 marks 300, and the description reports 200 still needed.
            final int trimmedPoints = points % pointConfig.getMinRedeemAmount();
            final BridgePointLayout bridgePointLayout = (BridgePointLayout) findViewById(R.id.bridgePointLayout);
            bridgePointLayout.markPointsActive(trimmedPoints);

            ((TextView) findViewById(R.id.bridgePointDescription)).setText(
                    String.format(getDescriptionText(),
                            (pointConfig.getMinRedeemAmount() - trimmedPoints)));
            // The layout is shown and the progress bar hidden once the balance request completes.
            bridgePointLayout.setVisibility(View.VISIBLE);
            ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);
          }
        });
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(Throwable t) {
        // A balance error still reveals the layout with no points marked, and the screen stays
        // open.
        BuzzLog.Companion.e(TAG, "", t);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            final BridgePointLayout bridgePointLayout = (BridgePointLayout) findViewById(R.id.bridgePointLayout);
            bridgePointLayout.markPointsActive(0);
            bridgePointLayout.setVisibility(View.VISIBLE);
            ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);
          }
        });
      }
    })) == null) {
      ((BridgePointLayout) findViewById(R.id.bridgePointLayout)).markPointsActive(0);
    }
  }

  /**
   * Intent extra key under which callers pass a Serializable BridgePointConfig.
   */
  public static final String EXTRA_CONFIG =
          "com.zenvitec.buzzad.benefit.presentation.bridgepoint.EXTRA_CONFIG";

  public static final String TAG = "BridgePointActivity";
}
