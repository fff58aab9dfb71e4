/*
 * Shows the feed for a unit id taken from an intent extra or from the "unit_id" query of the
 * intent's data URI. If neither is present, it logs and finishes. onCreate loads a config, either
 * the FeedConfig extra or a default built for the unit. It then applies the close toast flag, adds
 * an optional toolbar, and feeds total reward updates to that toolbar. It also registers a
 * lifecycle event tracker, records a FEED SHOW event with an optional referrer, and finally hands
 * the config and itself as listener to the fragment in the layout. When the close toast is
 * enabled, leaving by back press takes a second press within 3 seconds.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.presentation.bi.FeedActivityEventTracker;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.lib.BuzzLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FeedActivity extends AppCompatActivity implements FeedFragment.FeedEventListener {
  public final static String EXTRA_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_CONFIG";
  public final static String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_UNIT_ID";
  public final static String EXTRA_REFERRER = "com.zenvitec.buzzad.benefit.presentation.feed.EXTRA_REFERRER";
  /**
   * Created during construction, so it posts to the main thread's looper.
   */
  private Handler handler = new Handler();
  /**
   * Clears exitPending 3 seconds after a toast-showing back press, so a later press shows the
   * toast again.
   */
  private Runnable resetExitRunnable = new Runnable() {
    @Override
    public void run() {
      exitPending = false;
    }
  };
  /**
   * True only between a back press that showed the toast and the reset runnable running.
   */
  private boolean exitPending;
  private boolean closeToastEnabled;
  private FeedEventTracker eventTracker;
  private FeedToolbarHolder toolbarHolder;

  private FeedConfig loadConfig() {
    Bundle extras = getIntent().getExtras();
    // A missing bundle, a missing key or a value of any other type all fall back to a default
    // config.
    Serializable configValue = extras == null ? null : extras.getSerializable(EXTRA_CONFIG);
    FeedConfig config;
    if (configValue instanceof FeedConfig) {
      config = (FeedConfig) configValue;
    } else {
      config = new FeedConfig.Builder(this, getUnitId()).build();
    }
    return config;
  }

  private void applyConfig(FeedConfig config) {
    closeToastEnabled = config.isCloseToastEnabled();
    exitPending = false;
  }

  private void addEventTracker(String unitId) {
    final Map<String, Object> attributes = new HashMap<>();
    attributes.put(FeedEventTracker.EventAttributeKey.UNIT_ID.toString(), unitId);
    getLifecycle().addObserver(new FeedActivityEventTracker(eventTracker, attributes));
  }

  private String getUnitId() {
    Bundle bundle = getIntent().getExtras();
    // The extra takes priority over the URI. For example, an extra of "A" with data "?unit_id=B"
    // gives "A". An empty extra is returned as it is, and onCreate then finishes.
    if (bundle != null && bundle.getString(EXTRA_UNIT_ID) != null) {
      return bundle.getString(EXTRA_UNIT_ID);
    }

    Uri data = getIntent().getData();
    if (data != null && data.getQueryParameter("unit_id") != null) {
      return data.getQueryParameter("unit_id");
    }

    return null;
  }

  private void initFragment(FeedConfig config) {
    // The fragment comes from the layout; if it is not found, it is left uninitialised and no
    // error is raised.
    FeedFragment fragment = (FeedFragment) getSupportFragmentManager().findFragmentById(R.id.feedFragment);
    if (fragment != null) {
      fragment.init(config, this);
    }
  }

  private void trackFeedShown(String unitId) {
    Bundle bundle = getIntent().getExtras();
    Map<String, Object> attributes = new HashMap<>();
    attributes.put(FeedEventTracker.EventAttributeKey.UNIT_ID.toString(), unitId);
    if (bundle != null && bundle.getString(EXTRA_REFERRER) != null) {
      attributes.put(FeedEventTracker.EventAttributeKey.REFERRER.toString(),
          bundle.getString(EXTRA_REFERRER));
    }
    eventTracker
        .trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.SHOW, attributes);
  }

  private void setupToolbar(FeedConfig config) {
    // The config may supply no holder; the toolbar layout is then left as inflated.
    toolbarHolder = config.buildFeedToolbarHolder();
    if (toolbarHolder != null) {
      ViewGroup layout = (ViewGroup) findViewById(R.id.toolbarLayout);
      layout.setVisibility(View.VISIBLE);
      layout.addView(toolbarHolder.getView(this, getUnitId()));
    }
    // Window.setStatusBarColor exists only from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow()
          .setStatusBarColor(ContextCompat.getColor(this, R.color.bz_feed_status_default));
    }
  }

  private void observeTotalReward(final FeedConfig config) {
    FeedViewModelFactory factory = new FeedViewModelFactory(this, config);
    // ViewModelProvider returns the same FeedViewModel for this activity across configuration
    // changes.
    FeedViewModel viewModel = new ViewModelProvider(this, factory).get(FeedViewModel.class);
    // Without a toolbar, the view model is still created, but no observer is attached.
    if (toolbarHolder != null) {
      viewModel.getTotalReward().observe(this, new Observer<Integer>() {
        @Override
        public void onChanged(Integer totalReward) {
          toolbarHolder.onTotalRewardUpdated(totalReward);
        }
      });
    }
  }

  @Override
  public void onBackPressed() {
    // For example, the first press shows the toast, sets exitPending and schedules the reset for
    // 3000 ms; a second press inside that window reaches super and closes the activity. When the
    // toast is disabled, every press goes straight to super.
    if (closeToastEnabled && !exitPending) {
      Toast.makeText(this, R.string.bz_feed_exit_toast, Toast.LENGTH_SHORT).show();
      handler.postDelayed(resetExitRunnable, 3000);
      exitPending = true;
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bz_activity_feed);

    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }

    // The unit id is resolved before anything else, because the tracker and the config both depend
    // on it.
    String unitId = getUnitId();
    if (TextUtils.isEmpty(unitId)) {
      BuzzLog.e(FeedActivity.class.getCanonicalName(),
          "Unit ID should be set for FeedActivity.");
      finish();
      return;
    }

    eventTracker = new FeedEventTracker(unitId);

    FeedConfig config = loadConfig();

    // The order matters. setupToolbar must come before observeTotalReward, which attaches its
    // observer only when toolbarHolder is set. initFragment runs last, so eventTracker already
    // exists when onFeedInit is reported.
    applyConfig(config);
    setupToolbar(config);
    observeTotalReward(config);
    addEventTracker(unitId);
    trackFeedShown(unitId);
    initFragment(config);
  }

  @Override
  protected void onDestroy() {
    // Drops a pending reset so it cannot run after the activity is destroyed.
    handler.removeCallbacks(resetExitRunnable);
    super.onDestroy();
  }

  /**
   * Records a PROFILE_BANNER event whose VISIBILITY attribute is the flag passed in.
   */
  @Override
  public void onFeedInit(boolean isProfileBannerVisible) {
    Map<String, Object> attributes = new HashMap<>();
    attributes.put(FeedEventTracker.EventAttributeKey.VISIBILITY.toString(), isProfileBannerVisible);
    eventTracker
        .trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.PROFILE_BANNER,
            attributes);
  }
}
