package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase;

import java.util.HashMap;
import java.util.Map;

/**
 * A copy of the user context.
 */
public final class GetUserContextUsecase {
    private final Map<String, String> userContext;

    public GetUserContextUsecase(Map<String, String> userContext) {
        this.userContext = userContext;
    }

    public Map<String, String> invoke() {
        synchronized (userContext) {
            return new HashMap<>(userContext);
        }
    }
}
