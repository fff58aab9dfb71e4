package com.zenvitec.buzzad.benefit.extauth.domain.usecase;

/**
 * The external-auth providers use case that ExtauthModule hands to ExternalAuthViewModel. No code
 * of the SDK asks it anything, so it has no members.
 */
public final class ExternalAuthProvidersUseCase {
}
