/*
 * Opens the external auth login view for a unit. When that view reports back and the auth manager
 * holds a session, it calls the continue listener 500 ms later on the main thread. execute() logs
 * and calls launchLogin(), which looks up the weakly held context and does nothing if it is gone.
 * The view manager hands over a Single that is observed on the main thread. The delay timer's
 * disposable is exposed through a getter and a setter.
 */
package com.zenvitec.buzzad.benefit.presentation.click;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public final class LoginCommand implements ClickCommand {

  private final WeakReference<Context> contextRef;
  private final String unitId;
  private final ContinueListener continueListener;
  /**
   * Holds the pending delayed continue. The constructor can supply it, and each scheduleContinue()
   * call overwrites it.
   */
  private Disposable continueWithDelayTimer;
  /**
   * The subscription to the login result; it is disposed inside its own callback once a value or
   * an error arrives.
   */
  private Disposable closedDisposable;

  public LoginCommand(WeakReference<Context> contextRef, String unitId,
      ContinueListener continueListener, Disposable continueWithDelayTimer) {
    if (unitId == null) {
      throw new IllegalArgumentException("'unitId' should not be null");
    }

    if (continueListener == null) {
      throw new IllegalArgumentException("'continueListener' should not be null");
    }

    this.contextRef = contextRef;
    this.unitId = unitId;
    this.continueListener = continueListener;
    this.continueWithDelayTimer = continueWithDelayTimer;
  }

  /**
   * Completable.timer fires once, so onContinue runs a single time 500 ms after this call, on the
   * main thread.
   */
  private void scheduleContinue() {
    continueWithDelayTimer =
        Completable.timer(500L, TimeUnit.MILLISECONDS,
            AndroidSchedulers.mainThread())
            .subscribe(new Action() {
              @Override
              public void run() throws Exception {
                continueListener.onContinue();
              }
            });
  }

  private void launchLogin() {
    // If the reference is null or already cleared, no login view opens and the listener is never
    // called.
    Context context = contextRef != null ? contextRef.get() : null;
    if (context == null) {
      return;
    }

    ExternalAuthViewManager externalAuthViewManager = new ExternalAuthViewManager(context, unitId);
    externalAuthViewManager.launchLoginView(
        new Function1<Single<Boolean>, Unit>() {
          @Override
          public Unit invoke(Single<Boolean> observable) {
            // The callback runs for both success and error, and the Boolean itself is not read.
            // Whether to continue depends only on whether the auth manager has a session at that
            // moment.
            closedDisposable = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<Boolean, Throwable>() {
                  @Override
                  public void accept(Boolean isAnonymous, Throwable throwable) {
                    // The context is read again because the weak reference may have been cleared
                    // while the login view was open. Without a context, the command does not
                    // continue.
                    Context context = contextRef != null ? contextRef.get() : null;
                    if (context != null) {
                      BuzzAdBenefitCore core = BuzzAdBenefit.getInstance().getCore();

                      if (core.getAuthManager().hasSession()) {
                        scheduleContinue();
                      }
                    }

                    // The null check covers a callback that runs before subscribe() has returned
                    // and assigned closedDisposable.
                    if (closedDisposable != null) {
                      closedDisposable.dispose();
                    }
                  }
                });
            // A Kotlin Function1 with a Unit result must return Unit.INSTANCE.
            return Unit.INSTANCE;
          }
        }
    );
  }

  @Override
  public void execute() {
    BuzzLog.Companion.d("ClickCommand", "LoginCommand is executed");
    launchLogin();
  }

  public Disposable getContinueWithDelayTimer() {
    return continueWithDelayTimer;
  }

  public void setContinueWithDelayTimer(Disposable continueWithDelayTimer) {
    this.continueWithDelayTimer = continueWithDelayTimer;
  }
}
