// Stand-in for the fennera ad server (www.adserver.example), not the product's code: it serves a media's
// settings, builds each ad from its request (unit, the sites' show counts), serves shortcut lists and the
// images it names, and keeps every request it gets (impressions, clicks, logs) in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class FenneraAdServer {
    /** How often one user is shown a store ad's site (the request's apFrequency counts them). */
    private static final int FREQUENCY_CAP = 1;
    private static final int SITES = 3;
    private static final String API = "/servlet/API/ver2.0/JSON";
    private static final Pattern UNIT = Pattern.compile(API + "/sNo/([^/]+)(/VIEW|/BACON)?");
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)\\.png$");

    private final HttpServer http;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private FenneraAdServer(HttpServer http) {
        this.http = http;
    }

    public static FenneraAdServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        FenneraAdServer server = new FenneraAdServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address for the setting "fennera.server". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Path and query of each request so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        requests.add(uri.getRawQuery() == null ? path : path + "?" + uri.getRawQuery());
        Map<String, String> query = query(uri.getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Matcher unit = UNIT.matcher(path);
        if (path.startsWith(API + "/media/")) {
            String media = path.substring((API + "/media/").length());
            send(exchange, 200, "application/json", "{\"intro_s\":\"" + media + "-intro\",\"ending_s\":\"" + media
                    + "-ending\",\"bacon_s\":\"" + media + "-bacon\",\"interstitial_cancelable\":true,"
                    + "\"ending_cancelable\":true,\"bacon_checkable\":true,\"mediation\":true,\"dim_amount\":0.6}");
        } else if (unit.matches() && unit.group(2) == null) {
            send(exchange, 200, "application/json", ads(base, unit.group(1), query.get("apFrequency")));
        } else if (unit.matches() && unit.group(2).equals("/BACON") && "availableUrlList".equals(query.get("type"))) {
            send(exchange, 200, "application/json", shortcuts(base, unit.group(1)));
        } else if (unit.matches() || path.equals("/api/bacon/sdkLog/")) {
            send(exchange, 200, "application/json", "{\"result\":\"ok\"}");
        } else if (path.equals("/click") || path.startsWith("/site/")) {
            send(exchange, 200, "text/html", "<html><body>" + path + "</body></html>");
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", image(path));
        } else {
            send(exchange, 404, "text/plain", "no such page");
        }
    }

    /** The unit's ad: the first of its sites still under the cap; none (length 0) once all are. */
    private static String ads(String base, String unit, String frequency) {
        Map<String, Integer> shown = new HashMap<>();
        for (String entry : frequency == null ? new String[0] : frequency.split(",")) {
            int colon = entry.lastIndexOf(':');
            if (colon > 0) shown.put(entry.substring(0, colon), Integer.parseInt(entry.substring(colon + 1)));
        }
        String data = "";
        for (int i = 1; i <= SITES && data.isEmpty(); i++) {
            String site = unit + "-site" + i;
            if (shown.getOrDefault(site, 0) < FREQUENCY_CAP) {
                data = "{\"s\":\"" + unit + "\",\"site_name\":\"Site " + i + "\",\"site_desc1\":\"An ad of " + site
                        + "\",\"purl\":\"" + base + "/click?s=" + unit + "&sc=" + site + "&adgubun=AT\",\"increaseViewKey\":\""
                        + site + "\",\"mimg_720_1230\":\"" + base + "/img/" + site + "-720x1230.png\",\"mimg_300_250\":\""
                        + base + "/img/" + site + "-300x250.png\",\"img\":\"" + base + "/img/" + site + ".png\"}";
            }
        }
        String media = unit.replaceAll("-(intro|ending)$", "");
        return "{\"client\":[{\"fenneraInfo\":\"" + base + "/site/info\",\"target\":\"" + unit + "\",\"length\":"
                + (data.isEmpty() ? 0 : 1) + ",\"data\":[" + data + "],\"mediation\":[{\"name\":\"fennera\",\"unit_id\":\""
                + unit + "\"},{\"name\":\"appbacon\",\"unit_id\":\"" + media + "-bacon\"}]}]}";
    }

    /** The shortcut ads that the unit offers. */
    private static String shortcuts(String base, String unit) throws UnsupportedEncodingException {
        List<String> data = new ArrayList<>();
        for (int i = 1; i <= SITES; i++) {
            String site = unit + "-short" + i;
            data.add("{\"s\":\"" + unit + "\",\"site_title\":\"" + URLEncoder.encode("Shortcut " + i, "UTF-8")
                    + "\",\"site_code\":\"" + site + "\",\"site_url\":\"" + base + "/site/" + site + "\",\"user_id\":\"user-"
                    + site + "\",\"drc_link\":\"" + base + "/click?s=" + unit + "&sc=" + site + "\",\"site_icon\":\"" + base
                    + "/img/" + site + "-icon.png\",\"mimg_720_1230\":\"" + base + "/img/" + site + "-720x1230.png\"}");
        }
        return "{\"client\":[{\"length\":" + data.size() + ",\"data\":[" + String.join(",", data) + "]}]}";
    }

    /** A PNG of one colour, picked from the name, at the size that the name ends with (else 200 x 200). */
    private static byte[] image(String path) throws IOException {
        Matcher size = SIZE.matcher(path);
        boolean sized = size.find();
        BufferedImage image = new BufferedImage(sized ? Integer.parseInt(size.group(1)) : 200,
                sized ? Integer.parseInt(size.group(2)) : 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : ((String) body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
