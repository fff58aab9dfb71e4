package com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase;

import java.util.Map;

/**
 * Puts the user's point account into the user context, under "point_info".
 */
public final class SetPointInfoUsecase {
    private final Map<String, String> userContext;

    public SetPointInfoUsecase(Map<String, String> userContext) {
        this.userContext = userContext;
    }

    public void invoke(String pointInfo) {
        synchronized (userContext) {
            userContext.put("point_info", pointInfo);
        }
    }
}
