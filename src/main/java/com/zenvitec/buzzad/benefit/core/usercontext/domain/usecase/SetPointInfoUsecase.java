package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase;

/**
 * Sets the user's point info in the user context; BuzzAdBenefitCore hands it to
 * ExternalAuthViewModel. No code of the SDK calls it yet, so it has no members.
 */
public final class SetPointInfoUsecase {
}
