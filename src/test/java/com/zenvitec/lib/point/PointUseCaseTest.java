/*
 * Runs the Dagger-built point use case against an in-process JDK HTTP server on a free port. The
 * server answers the balance path with an amount and every other /v1/ path with an app config. It
 * returns status 401 unless the bearer token matches, so a wrong token fails the test. The use
 * case must turn string numbers such as "1500" into integers.
 */
package com.zenvitec.lib.point;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.zenvitec.lib.point.domain.PointUseCase;
import com.zenvitec.lib.point.domain.model.PointAppConfig;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Test;

public class PointUseCaseTest {
    /**
     * Started during field initialization, so each test instance gets its own server before the
     * test body runs.
     */
    private final HttpServer server = start();

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void readsTheBalanceAndTheAppConfigFromTheServer() {
        // The port is read back because the server was bound to port 0, which lets the system pick
        // a free one.
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        PointUseCase useCase = DaggerPointComponent.builder()
                .pointModule(new PointModules(baseUrl, "token1")).build().pointUseCase();

        // The string amount "1500" comes back as the integer 1500.
        assertEquals(Integer.valueOf(1500), useCase.getBalance().blockingGet());
        // The config's strings "1000" and "10" and its boolean true must parse into a
        // PointAppConfig that equals this one.
        assertEquals(new PointAppConfig(1000, true, 10), useCase.getAppConfig().blockingGet());
    }

    // Answers the two endpoints, and 401 to a request without the user's token.
    private static HttpServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // One context covers every path under /v1/, and the body is chosen by the path.
            server.createContext("/v1/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                String body = path.equals("/v1/balance") ? "{\"amount\":\"1500\"}"
                        : "{\"min_redeem_amount\":\"1000\",\"auto_redeem\":true,\"point_rate\":\"10\"}";
                boolean authorized = "Bearer token1".equals(exchange.getRequestHeaders().getFirst("Authorization"));
                byte[] bytes = body.getBytes(UTF_8);
                // The body goes out even with a 401, so a client without the token sees the error
                // code rather than missing data.
                exchange.sendResponseHeaders(authorized ? 200 : 401, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            return server;
        } catch (java.io.IOException e) {
            // Wraps the checked IOException so that the field initializer can call this method.
            throw new IllegalStateException(e);
        }
    }
}
