package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase;

import java.util.Map;

/**
 * Forgets every value of the user context.
 */
public final class ClearUserContextUsecase {
    private final Map<String, String> userContext;

    public ClearUserContextUsecase(Map<String, String> userContext) {
        this.userContext = userContext;
    }

    public void invoke() {
        synchronized (userContext) {
            userContext.clear();
        }
    }
}
