package com.zenvitec.buzzad.benefit.extauth.data;

import io.reactivex.Single;

/**
 * Source of the user's external-auth account id.
 */
public interface ExternalAuthAccountIdDatasource {
    Single<String> getAccountId();
}
