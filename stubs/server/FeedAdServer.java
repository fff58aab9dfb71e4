// Stand-in for the feed SDK's ad server (com.zenvitec.buzzad.benefit), not the product's code:
// sessions, ads and articles built from each request, rewards, click beacons, impressions,
// conversion checks, video clicks, play time and postbacks, points, BI events and external auth,
// all kept in memory. BuzzAdBenefitCore reads its base URL from the system property
// zenvitec.benefit.server.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FeedAdServer {
    private static final List<String> CATEGORIES = Arrays.asList("fashion", "beauty", "food", "living", "digital");
    private static final List<String> CREATIVE_TYPES = Arrays.asList("NATIVE", "IMAGE", "VIDEO", "VAST", "SDK");
    private static final List<String> REVENUE_TYPES = Arrays.asList("CPC", "CPM", "CPA", "CPI", "CPE", "CPS");
    private static final int ADS_PER_UNIT = 100;

    private static final class Session {
        final String userId;
        final int deviceId;

        Session(String userId, int deviceId) {
            this.userId = userId;
            this.deviceId = deviceId;
        }
    }

    private final HttpServer server;
    private final String base;
    private final Gson gson = new Gson();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> deviceIds = new ConcurrentHashMap<>();
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    private final Set<String> rewardedSlots = ConcurrentHashMap.newKeySet();
    private final Set<String> clickedAds = ConcurrentHashMap.newKeySet();
    private final List<String> impressions = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> videoSessions = new ConcurrentHashMap<>();
    private final Set<String> participations = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> playTimes = new ConcurrentHashMap<>();
    private final Map<String, Integer> unitSizes = new ConcurrentHashMap<>();
    private final Set<String> endedExternalSessions = ConcurrentHashMap.newKeySet();
    private final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private FeedAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    public static FeedAdServer start() {
        try {
            FeedAdServer feedAdServer = new FeedAdServer();
            feedAdServer.server.start();
            return feedAdServer;
        } catch (IOException e) {
            throw new IllegalStateException("feed ad server can't start", e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to put into zenvitec.benefit.server. */
    public String url() {
        return base;
    }

    /** The requests served so far, each as "METHOD /path {param=value, ...}" with sorted params. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Gives a unit this many ads and articles instead of 100 each. */
    public void setUnitSize(String unitId, int size) {
        unitSizes.put(unitId, size);
    }

    /** The ads whose impression trackers were requested so far, one entry per request. */
    public List<String> impressions() {
        synchronized (impressions) {
            return new ArrayList<>(impressions);
        }
    }

    /** The BI events posted so far, each with its "type" and "name". */
    public List<Map<String, Object>> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> params = parse(uri.getRawQuery());
            String body = read(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(body));
            }
            requests.add(exchange.getRequestMethod() + " " + uri.getPath() + " " + new TreeMap<>(params));
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Session session = auth == null || !auth.startsWith("Bearer ") ? null : sessions.get(auth.substring(7));
            route(exchange, uri.getPath(), params, body, session);
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, String.valueOf(e)));
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> params, String body, Session session) throws IOException {
        String ad = params.get("ad");
        switch (path) {
            case "/v3/sessions":
                if (missing(params, "app_id", "user_id")) {
                    send(exchange, 400, error(400, "app_id and user_id are required"));
                    return;
                }
                String device = params.get("app_id") + "|" + params.get("user_id") + "|" + params.getOrDefault("ad_id", "");
                int deviceId = deviceIds.computeIfAbsent(device, key -> deviceIds.size() + 1);
                String sessionKey = UUID.randomUUID().toString();
                sessions.put(sessionKey, new Session(params.get("user_id"), deviceId));
                send(exchange, 200, map("session_key", sessionKey, "device_id", deviceId));
                return;
            case "/v3/ads":
                send(exchange, 200, ads(params));
                return;
            case "/v3/content/articles":
                send(exchange, 200, articles(params));
                return;
            case "/shopping/categories/":
                send(exchange, 200, CATEGORIES);
                return;
            case "/rewards":
                reward(exchange, params);
                return;
            case "/v3/beacons/click":
                clickedAds.add(ad);
                send(exchange, 200, "ok");
                return;
            case "/v3/impressions":
                impressions.add(ad);
                send(exchange, 200, map("code", 200, "message", "ok"));
                return;
            case "/v3/conversions":
                send(exchange, 200, map("result", clickedAds.contains(ad)));
                return;
            case "/v3/rewards/events":
                send(exchange, session == null ? 401 : 200, session == null ? error(401, "no session") : map("code", 200));
                return;
            case "/v3/video/click":
                videoClick(exchange, params);
                return;
            case "/v3/video/playtime":
                JsonElement played = JsonParser.parseString(body).getAsJsonObject().get("time");
                playTimes.merge(ad, played == null ? 0 : played.getAsInt(), Integer::sum);
                send(exchange, 200, map("code", 200, "play_time", playTimes.get(ad)));
                return;
            case "/v3/video/postback":
                String participation = videoSessions.remove(params.getOrDefault("session_id", ""));
                if (participation == null) {
                    send(exchange, 400, error(400, "unknown video session"));
                    return;
                }
                participations.add(participation);
                send(exchange, 200, map("code", 200, "status", "ok"));
                return;
            case "/v3/events":
                for (JsonElement event : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("events")) {
                    events.add(gson.fromJson(event, Map.class));
                }
                send(exchange, 200, map("event_type_filter", new ArrayList<String>()));
                return;
            case "/point/v1/balance":
            case "/point/v1/app_config":
                if (session == null) {
                    send(exchange, 401, error(401, "no session"));
                } else if (path.endsWith("balance")) {
                    send(exchange, 200, map("amount", String.valueOf(balances.getOrDefault(session.userId, 0))));
                } else {
                    send(exchange, 200, map("min_redeem_amount", "1000", "auto_redeem", false, "point_rate", "1"));
                }
                return;
            case "/v3/extauth/account_id":
                if (session == null || endedExternalSessions.contains(session.userId)) {
                    send(exchange, 401, error(401, "no external auth session"));
                } else {
                    send(exchange, 200, map("account_id", "ext-" + session.userId));
                }
                return;
            case "/v3/extauth/session":
                if (session != null) {
                    endedExternalSessions.add(session.userId);
                }
                send(exchange, session == null ? 401 : 200, map("code", session == null ? 401 : 200));
                return;
            default:
                send(exchange, 404, error(404, "no such endpoint: " + path));
        }
    }

    // A page of a unit's ads, built from the request: creative types from "types", revenue types
    // from "revenue_types", products for CPS ads in "cps_category" if given. An ad's id tells its
    // unit, place and revenue type.
    private Map<String, Object> ads(Map<String, String> params) {
        if (missing(params, "app_id", "unit_id", "types")) {
            return map("code", 9001, "message", "app_id, unit_id and types are required", "result", null);
        }
        if (!"true".equals(params.get("anonymous")) && !sessions.containsKey(params.getOrDefault("session_key", ""))) {
            return map("code", 9004, "message", "invalid session", "result", null);
        }
        List<String> creativeTypes = creativeTypes(params.get("types"));
        List<String> revenueTypes = new ArrayList<>(REVENUE_TYPES);
        if (params.containsKey("revenue_types")) {
            revenueTypes.retainAll(Arrays.asList(gson.fromJson(params.get("revenue_types"), String[].class)));
        }
        String unit = params.get("unit_id");
        int total = unitSizes.getOrDefault(unit, ADS_PER_UNIT);
        int offset = Integer.parseInt(params.getOrDefault("cursor", "0"));
        int end = Math.min(total, offset + Integer.parseInt(params.getOrDefault("size", "10")));
        List<Map<String, Object>> ads = new ArrayList<>();
        for (int n = offset; n < end && !revenueTypes.isEmpty(); n++) {
            String revenueType = revenueTypes.get(n % revenueTypes.size());
            long id = ((unit.hashCode() & 0xffffL) * 1000 + n + 1) * 10 + REVENUE_TYPES.indexOf(revenueType);
            String type = creativeTypes.get(n % creativeTypes.size());
            Map<String, Object> adJson = map("id", id, "revenue_type", revenueType, "creative", creative(id, type, unit),
                    "title", "Ad " + (n + 1) + " of " + unit, "description", revenueType + " " + type.toLowerCase() + " ad",
                    "icon_url", base + "/media/icon/" + id + ".png", "call_to_action", "Learn more",
                    "reward", "CPM".equals(revenueType) ? 0 : (n % 3 + 1) * 5,
                    "click_beacons", Collections.singletonList(base + "/v3/beacons/click?ad=" + id),
                    "impression_trackers", Collections.singletonList(base + "/v3/impressions?ad=" + id),
                    "conversion_check_url", base + "/v3/conversions?ad=" + id);
            if ("CPS".equals(revenueType)) {
                float price = 10000 + 1000 * (n % 10);
                adJson.put("product", map("category", params.getOrDefault("cps_category", CATEGORIES.get(n % CATEGORIES.size())),
                        "is_spotlighted", n % 5 == 0, "price", price, "discounted_price", n % 2 == 0 ? price * 0.8f : null));
            }
            ads.add(adJson);
        }
        return map("code", 200, "message", "ok", "result", map("ads", ads, "cursor", end < total ? String.valueOf(end) : null));
    }

    private Map<String, Object> creative(long id, String type, String unit) {
        String click = "VIDEO".equals(type) || "VAST".equals(type) ? "/v3/video/click?type=" + type + "&" : "/v3/click?";
        Map<String, Object> creative = map("type", type, "click_url", base + click + "ad=" + id + "&unit_id=" + unit
                + "&unit_device_token=__unit_device_token__&device_id=__device_id__&package_name=__package_name__&reward=__reward__");
        if ("VIDEO".equals(type) || "VAST".equals(type)) {
            creative.put("autoplay", "ON_WIFI");
            creative.put("template_type", id % 2 == 0 ? "VERTICAL" : "HORIZONTAL");
            creative.put("streaming_video_url", base + "/media/video/" + id + ".mp4");
            creative.put("vast_tag", base + "/media/vast/" + id + ".xml");
            creative.put("vast_click_through", base + "/v3/click?ad=" + id);
            creative.put("vast_click_trackings", Collections.singletonList(base + "/v3/beacons/click?ad=" + id));
        } else if ("SDK".equals(type)) {
            creative.put("network", "ADFIT_NATIVE");
            creative.put("placement_id", "placement-" + unit);
        }
        return creative;
    }

    // The creative types a "types" object allows: the types listed in its values, or its keys.
    private List<String> creativeTypes(String types) {
        Set<String> names = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> format : JsonParser.parseString(types).getAsJsonObject().entrySet()) {
            for (JsonElement value : format.getValue().getAsJsonArray()) {
                names.add(value.getAsString());
            }
            if (format.getValue().getAsJsonArray().size() == 0) {
                names.add(format.getKey());
            }
        }
        names.retainAll(CREATIVE_TYPES);
        return names.isEmpty() ? Collections.singletonList("NATIVE") : new ArrayList<>(names);
    }

    private Map<String, Object> articles(Map<String, String> params) {
        if (missing(params, "app_id", "unit_id")) {
            return map("code", 9001, "message", "app_id and unit_id are required", "result", null);
        }
        List<String> categories = params.containsKey("categories") ? Arrays.asList(params.get("categories").split(",")) : CATEGORIES;
        int offset = Integer.parseInt(params.getOrDefault("query_key", "0"));
        int end = Math.min(unitSizes.getOrDefault(params.get("unit_id"), ADS_PER_UNIT), offset + Integer.parseInt(params.getOrDefault("size", "10")));
        List<Map<String, Object>> articles = new ArrayList<>();
        for (int n = offset; n < end; n++) {
            String category = categories.get(n % categories.size());
            articles.add(map("id", n + 1, "title", "Article " + (n + 1) + " on " + category, "description", "A " + category + " story",
                    "icon_url", base + "/media/article/" + (n + 1) + ".png",
                    "creative", map("type", "IMAGE", "click_url", base + "/v3/articles/" + (n + 1))));
        }
        return map("code", 200, "message", "ok", "result", map("articles", articles, "query_key", String.valueOf(end)));
    }

    // A reward claim is paid once per device, ad and hour slot, to the user of the device.
    private void reward(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (missing(params, "app_id", "unit_id", "click_url", "device_id", "reward", "slot")) {
            send(exchange, 400, error(400, "incomplete reward claim"));
            return;
        }
        String ad = parse(URI.create(params.get("click_url")).getRawQuery()).get("ad");
        int deviceId = Integer.parseInt(params.get("device_id"));
        Session owner = null;
        for (Session session : sessions.values()) {
            if (session.deviceId == deviceId) {
                owner = session;
            }
        }
        if (owner == null || ad == null) {
            send(exchange, 400, error(400, "unknown device or ad"));
        } else if (!rewardedSlots.add(deviceId + "|" + ad + "|" + params.get("slot"))) {
            send(exchange, 409, error(9020, "already rewarded"));
        } else {
            balances.merge(owner.userId, Integer.parseInt(params.get("reward")), Integer::sum);
            send(exchange, 200, map("code", 200, "message", "ok"));
        }
    }

    // The video to play for a click, or code 9020 once the device's postback for the ad is in.
    private void videoClick(HttpExchange exchange, Map<String, String> params) throws IOException {
        String ad = params.get("ad");
        String participation = params.get("device_id") + "|" + ad;
        if (participations.contains(participation)) {
            send(exchange, 200, map("code", 9020, "msg", "already participated"));
            return;
        }
        String sessionId = UUID.randomUUID().toString();
        videoSessions.put(sessionId, participation);
        String postbackUrl = base + "/v3/video/postback?ad=" + ad;
        if ("VAST".equals(params.get("type"))) {
            send(exchange, 200, map("code", 200, "minimum_time", map("value", 50, "type", "percentage"),
                    "final_landing_beacon", base + "/v3/beacons/click?ad=" + ad, "postback_url", postbackUrl,
                    "session_id", sessionId, "visible_final", true));
        } else {
            send(exchange, 200, map("code", 200, "rawDataClickId", sessionId, "lineitemId", ad, "unitId", params.get("unit_id"),
                    "playtimeUrl", base + "/v3/video/playtime?ad=" + ad, "landingUrl", base + "/v3/click?ad=" + ad,
                    "postbackUrl", postbackUrl, "videoId", ad, "sessionId", sessionId, "minimumTime", 15, "visible_final", false));
        }
    }

    private static boolean missing(Map<String, String> params, String... names) {
        for (String name : names) {
            if (params.get(name) == null || params.get(name).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> error(int code, String message) {
        return map("code", code, "message", message);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
