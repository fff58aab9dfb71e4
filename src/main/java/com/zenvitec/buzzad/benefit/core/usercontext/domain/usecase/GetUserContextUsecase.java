package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase;

/**
 * Reads the user context. No code of the SDK calls it yet, so it has no members.
 */
public final class GetUserContextUsecase {
}
