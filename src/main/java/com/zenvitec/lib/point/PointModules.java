/*
 * Holds a base URL and auth token and builds the point object chain from them.
 * providesPointUseCase() calls providesPointRepository(), which calls providesPointDataSource(),
 * which calls providesPointServiceApi(). No method keeps its result, so each call builds a new API
 * object, data source, repository and use case.
 */
package com.zenvitec.lib.point;

import com.zenvitec.lib.point.data.repository.PointRepositoryImpl;
import com.zenvitec.lib.point.data.source.PointDataSource;
import com.zenvitec.lib.point.data.source.PointRemoteDataSource;
import com.zenvitec.lib.point.domain.PointUseCase;
import com.zenvitec.lib.point.domain.repository.PointRepository;
import com.zenvitec.point.ApiClient;
import com.zenvitec.point.api.PointServiceApi;

import kotlin.jvm.internal.Intrinsics;

public class PointModules {

    private final String baseUrl;
    private final String authToken;

    /**
     * A null argument throws here. The token is only read later, when a data source is built.
     */
    public PointModules(final String baseUrl, final String authToken) {
        Intrinsics.checkParameterIsNotNull(baseUrl, "baseUrl");
        Intrinsics.checkParameterIsNotNull(authToken, "authToken");
        this.baseUrl = baseUrl;
        this.authToken = authToken;
    }

    public final PointDataSource providesPointDataSource() {
        return new PointRemoteDataSource(providesPointServiceApi(), authToken);
    }

    public final PointRepository providesPointRepository() {
        return new PointRepositoryImpl(providesPointDataSource());
    }

    public final PointServiceApi providesPointServiceApi() {
        PointServiceApi pointServiceApi = new PointServiceApi();
        ApiClient apiClient = pointServiceApi.getApiClient();
        Intrinsics.checkExpressionValueIsNotNull(apiClient, "pointServiceApi.apiClient");
        // Sets the client's base path, so every request from this API object goes to baseUrl.
        apiClient.setBasePath(baseUrl);
        return pointServiceApi;
    }

    public final PointUseCase providesPointUseCase() {
        return new PointUseCase(providesPointRepository());
    }
}
