package com.zenvitec.buzzad.benefit.core.ad;

/**
 * The ad cache that AdCache_Factory provides. Nothing in the SDK stores in it yet, so it has no
 * members.
 */
public final class AdCache {
}
