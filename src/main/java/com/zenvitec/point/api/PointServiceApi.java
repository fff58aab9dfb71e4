package com.zenvitec.point.api;

import com.zenvitec.point.ApiClient;
import com.zenvitec.point.model.V1GetAppConfigResponse;
import com.zenvitec.point.model.V1GetBalanceResponse;

import java.io.IOException;

/**
 * The point API's endpoints. Each instance has its own ApiClient; set its base path before
 * calling.
 */
public class PointServiceApi {
    private final ApiClient apiClient = new ApiClient();

    public ApiClient getApiClient() {
        return apiClient;
    }

    public V1GetAppConfigResponse getAppConfig() throws IOException {
        return apiClient.get("/v1/app_config", V1GetAppConfigResponse.class);
    }

    public V1GetBalanceResponse getBalance() throws IOException {
        return apiClient.get("/v1/balance", V1GetBalanceResponse.class);
    }
}
