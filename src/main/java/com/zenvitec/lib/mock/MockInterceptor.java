/*
 * OkHttp interceptor holding a list of MockConfig entries; as shown, intercept reads the request
 * URL and then ends every call with an IllegalAccessException, which sneakyThrow rethrows
 * unchecked so the interface signature need not declare it.
 */
package com.zenvitec.lib.mock;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class MockInterceptor implements Interceptor {
    private final List<MockConfig> mockConfigs;

    public MockInterceptor(List<MockConfig> mockConfigs) {
        super();
        Intrinsics.checkParameterIsNotNull(mockConfigs, "mockConfigs");

        this.mockConfigs = mockConfigs;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        try {
            Intrinsics.checkParameterIsNotNull(chain, "chain");

            String urlString = chain.request().url().uri().toString();

            Intrinsics.checkExpressionValueIsNotNull(urlString, "chain.request().url().uri().toString()");
            // The catch below hands this checked exception to sneakyThrow, so it reaches the
            // caller of intercept unchanged.
            throw new IllegalAccessException("MockInterceptor must be used on debug environment.");
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
