/*
 * Wraps the account id lookup as a single use case: execute returns the repository's Single
 * unchanged, so its threading and errors are whatever the repository gives.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.usecase;

import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountIdRepository;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

public final class GetExternalAuthAccountIdUseCase {
    private final ExternalAuthAccountIdRepository repository;

    public GetExternalAuthAccountIdUseCase(ExternalAuthAccountIdRepository repository) {
        super();
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
    }

    public final Single<String> execute() {
        return this.repository.getAccountId();
    }
}
