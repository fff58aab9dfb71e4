/*
 * Measures how long an observed lifecycle owner stays resumed and reports it once, when the owner
 * is destroyed. Each resume stamps a start time and each pause adds the elapsed milliseconds to a
 * running total. On destroy the total is put under "duration" and sent as a FEED SESSION event.
 */
package com.zenvitec.buzzad.benefit.presentation.bi;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 서비스 사용자의 매체 체류시간을 측정하는 객체. Session 진입 시간과, 현재 시간을 비교하여 duration을 감지한다.
 */
public class FeedActivityEventTracker implements LifecycleObserver {
  private final FeedEventTracker tracker;
  private final Map<String, Object> params;

  private long activeDuration = 0;
  private long resumeTime = 0;

  public FeedActivityEventTracker(FeedEventTracker tracker) {
    this(tracker, new HashMap<String, Object>());
  }

  public FeedActivityEventTracker(FeedEventTracker tracker, Map<String, Object> params) {
    this.tracker = tracker;
    this.params = params;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  void onDestroyed() {
    params.put("duration", activeDuration);
    tracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.SESSION, params);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  void onPaused() {
    long now = System.currentTimeMillis();
    // Example: resumed at 1000 and paused at 4000, then resumed at 5000 and paused at 6500, gives
    // 3000 + 1500 = 4500 ms.
    activeDuration += (now - resumeTime);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  void onResumed() {
    resumeTime = System.currentTimeMillis();
  }
}
