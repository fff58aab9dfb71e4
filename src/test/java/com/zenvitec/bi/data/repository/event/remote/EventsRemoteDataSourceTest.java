/*
 * Sends events through EventsRemoteDataSource to a local JDK HttpServer over a real Volley queue,
 * then checks the JSON bodies and headers the server received. The handler records each body and
 * X-App header and answers every request with a filter naming the debug type. The same two events
 * are saved twice, so the second save shows the source applying the filter learned from the first
 * answer. Each save finishes, with the main looper polled, before the next begins.
 */
package com.zenvitec.bi.data.repository.event.remote;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.sun.net.httpserver.HttpServer;
import com.zenvitec.bi.data.filter.EventFilter;
import com.zenvitec.bi.data.model.EventData;
import com.zenvitec.bi.data.repository.event.EventsDataSource;
import com.zenvitec.bi.entity.AppInfo;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsRemoteDataSourceTest {
    /**
     * Concurrent lists, because the server's handler threads add to them while the test thread
     * reads them.
     */
    private final List<JSONObject> posted = new CopyOnWriteArrayList<>();
    private final List<String> appHeaders = new CopyOnWriteArrayList<>();

    @Test
    public void leavesOutTheTypesTheServerFiltersSinceItsLastAnswer() throws Exception {
        // Port 0 lets the OS choose a free port; the URL below is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            try {
                // JSONObject parsing can throw a checked exception that the handler may not throw,
                // so it is wrapped in an unchecked one.
                posted.add(new JSONObject(read(exchange.getRequestBody())));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            appHeaders.add(exchange.getRequestHeaders().getFirst("X-App"));
            // The answer is the same for every request; it names debug as a filtered event type.
            byte[] answer = "{\"event_type_filter\":[\"debug\"]}".getBytes(UTF_8);
            // The declared length equals the byte count of the encoded answer, so the client reads
            // a complete body.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // NoCache plus HurlStack makes every save a real HTTP request to the local server, with no
        // cached answers.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
        // The URL supplier, a header builder from AppInfo, a params builder with version 3 and an
        // sdk field, and the AppInfo supplier are all checked below. Version, sdk and guid are
        // checked in the body, and the app id in the X-App header.
        EventsRemoteDataSource source = new EventsRemoteDataSource(queue, () -> url,
                app -> Collections.singletonMap("X-App", app.getAppId()), new ParamsBuilder() {
                    public int getVersion() {
                        return 3;
                    }

                    public Map<String, Object> build() {
                        return Collections.singletonMap("sdk", "bi");
                    }
                }, () -> new AppInfo("app1", "guid1"), new EventFilter());
        // One debug event and one click event with attributes; only the debug type matches the
        // filter the server returns.
        List<EventData> events = Arrays.asList(new EventData("debug", "trace", null, 1L),
                new EventData("click", "ad", Collections.singletonMap("unit", "u1"), 2L));

        // The first save posts both events because no answer has arrived yet. That answer filters
        // debug, so the second save posts only the click.
        save(source, events);
        save(source, events);
        // The queue and server stop only after both saves have been confirmed, so both bodies are
        // recorded.
        queue.stop();
        server.stop(0);

        JSONObject first = posted.get(0);
        assertEquals(2, first.getJSONArray("events").length());
        assertEquals(3, first.getInt("version"));
        assertEquals("guid1", first.getString("guid"));
        assertEquals("bi", first.getString("sdk"));
        assertEquals("app1", appHeaders.get(0));
        // The second body holds just the click, with its type and its unit attribute carried into
        // the JSON.
        JSONArray second = posted.get(1).getJSONArray("events");
        assertEquals(1, second.length());
        assertEquals("click", second.getJSONObject(0).getString("type"));
        assertEquals("u1", second.getJSONObject(0).getJSONObject("attributes").getString("unit"));
    }

    /**
     * Starts a save and polls up to 500 times with 10 ms sleeps, about five seconds, running the
     * main looper each time. Only onEventsSaved sets the flag, so a failure or timeout ends in the
     * assertTrue below.
     */
    private static void save(EventsRemoteDataSource source, List<EventData> events) throws InterruptedException {
        AtomicBoolean saved = new AtomicBoolean();
        source.saveEvents(events, new EventsDataSource.OnEventsSavedListener() {
            public void onEventsSaved(Collection<EventData> all) {
                saved.set(true);
            }

            public void onFailure() {
            }
        });
        // Volley answers on the main looper.
        for (int i = 0; i < 500 && !saved.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(saved.get());
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns no more bytes, then decodes the
     * collected bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
