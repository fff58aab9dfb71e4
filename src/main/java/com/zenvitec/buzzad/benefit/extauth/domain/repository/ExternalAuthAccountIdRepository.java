package com.zenvitec.buzzad.benefit.extauth.domain.repository;

import io.reactivex.Single;

/**
 * Domain-side contract for the user's external-auth account id.
 */
public interface ExternalAuthAccountIdRepository {
    Single<String> getAccountId();
}
