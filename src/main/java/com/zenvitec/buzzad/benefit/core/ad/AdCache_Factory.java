/*
 * Dagger factory for AdCache. create() always returns one shared factory, made lazily by the
 * holder class, while each get() builds a new AdCache.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import dagger.internal.Factory;

public final class AdCache_Factory implements Factory<AdCache> {
  @Override
  public AdCache get() {
    return newInstance();
  }

  public static AdCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AdCache newInstance() {
    return new AdCache();
  }

  private static final class InstanceHolder {
    private static final AdCache_Factory INSTANCE = new AdCache_Factory();
  }
}
