/*
 * Picks the command to run on a click: a LoginCommand when the anonymous use case reports true and
 * a unit is bound, and a ContinueCommand otherwise. An instance made with the constructor has no
 * unit id, so it always yields ContinueCommand. with() returns a new bound factory that shares the
 * same use case and leaves this one untouched.
 */
package com.zenvitec.buzzad.benefit.presentation.click;

import android.content.Context;

import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase;

import java.lang.ref.WeakReference;

public final class ExternalAuthClickCommandFactory implements ClickCommandFactory {

  private final IsAnonymousUsecase anonymousUsecase;
  /**
   * The context is held weakly so this factory does not keep it alive; LoginCommand receives this
   * same reference.
   */
  private WeakReference<Context> contextRef;
  private String unitId;

  public ExternalAuthClickCommandFactory(IsAnonymousUsecase isAnonymousUsecase) {
    if (isAnonymousUsecase == null) {
      throw new IllegalArgumentException("'isAnonymousUsecase' should not be null");
    }
    this.anonymousUsecase = isAnonymousUsecase;
  }

  @Override
  public ClickCommand getClickCommand(ContinueListener continueListener) {
    if (continueListener == null) {
      throw new IllegalArgumentException("'continueListener' should not be null");
    }
    // The use case is queried on every call, so the choice follows its current answer. A null
    // unitId, as on an unbound factory, always leads to ContinueCommand.
    if (isLoginRequired() && unitId != null) {
      return new LoginCommand(contextRef, unitId, continueListener, null);
    } else {
      return new ContinueCommand(continueListener);
    }
  }

  public boolean isLoginRequired() {
    return anonymousUsecase.execute();
  }

  @Override
  public ClickCommandFactory with(Context context, String unitId) {
    if (context == null) {
      throw new IllegalArgumentException("'context' should not be null");
    }
    if (unitId == null) {
      throw new IllegalArgumentException("'unitId' should not be null");
    }

    // A new factory is built instead of setting fields on this one, so the shared unbound instance
    // keeps returning ContinueCommand.
    ExternalAuthClickCommandFactory externalAuthLoginCommandFactory = new ExternalAuthClickCommandFactory(
        anonymousUsecase);
    externalAuthLoginCommandFactory.setContext(context);
    externalAuthLoginCommandFactory.setUnitId(unitId);
    return externalAuthLoginCommandFactory;
  }

  private void setContext(Context context) {
    this.contextRef = new WeakReference<>(context);
  }

  private void setUnitId(String unitId) {
    this.unitId = unitId;
  }
}
