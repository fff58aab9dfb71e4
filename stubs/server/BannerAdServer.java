// Stand-in for the banner ad SDK's ad server (not the product's code), on this machine over TLS:
// init_info.adsvc hands out the network's settings, pkg_ag_list.adsvc the ad groups of a publisher
// and media with their package targets, get_ad.adsvc a banner built from the request for one of the
// section's ad groups (a package-targeted group when the request names it). Each request's m_i is
// decoded with the AES key of the setting ad.banner.aes.key, which the client shares. The client
// reaches it through the setting ad.banner.domain = domain().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BannerAdServer {
    /** The settings that init_info hands out. */
    public final Map<String, String> initInfo = new LinkedHashMap<>();
    /** Every request received: its path, "?", its decoded parameters. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** publisher, media, section, ad group number, package target list ("" for none). */
    private final List<String[]> adGroups = new CopyOnWriteArrayList<>();
    private final HttpsServer http;

    private BannerAdServer() throws IOException {
        initInfo.put("version", "1");
        initInfo.put("pkg_target_use", "1");
        initInfo.put("pkg_target_info_ver", "1");
        initInfo.put("pkg_target_period", "60");
        initInfo.put("conf_period", "3600000");
        initInfo.put("ab_interval", "0");
        initInfo.put("response_time", "3000");
        initInfo.put("bridge_ver", "1");
        initInfo.put("browser_for_landing", "");
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(Tls.context()));
        http.createContext("/", this::handle);
    }

    public static BannerAdServer start() throws IOException {
        BannerAdServer server = new BannerAdServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String domain() {
        return "https://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Adds a campaign's ad group to a section; pkgTargetList "a^b" shows it only where a and b are installed. */
    public void addAdGroup(String publisher, String media, String section, String adGroupNo, String pkgTargetList) {
        adGroups.add(new String[]{publisher, media, section, adGroupNo, pkgTargetList});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
            requests.add(path + "?" + query);
            if (path.startsWith("/init_info.adsvc")) {
                body = new JSONObject().put("init_info", new JSONObject(initInfo)).toString();
            } else if (path.startsWith("/pkg_ag_list.adsvc")) {
                body = packageInfo(query.get("a_publisher"), query.get("a_media")).toString();
            } else if (path.startsWith("/get_ad.adsvc")) {
                body = ad(query).toString();
            } else {
                status = 404;
                body = "{}";
            }
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** m_i: URL-safe Base64 of a 16-byte IV and the AES/CBC cipher text of "k=v&k=v". */
    private static Map<String, String> decode(String rawQuery) throws Exception {
        String encoded = null;
        for (String pair : rawQuery.split("&")) {
            if (pair.startsWith("m_i=")) encoded = pair.substring(4);
        }
        byte[] in = Base64.getUrlDecoder().decode(encoded);
        byte[] key = System.getProperty("ad.banner.aes.key").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(in, 0, 16));
        String plain = new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return query;
    }

    private JSONObject packageInfo(String publisher, String media) throws Exception {
        Map<String, JSONArray> sections = new LinkedHashMap<>();
        for (String[] group : adGroups) {
            if (!group[0].equals(publisher) || !group[1].equals(media)) continue;
            boolean targeted = !group[4].isEmpty();
            sections.computeIfAbsent(group[2], s -> new JSONArray()).put(new JSONObject()
                    .put("ad_group_no", group[3]).put("pkg_target", targeted ? "1" : "0")
                    .put("pkg_target_list", group[4]).put("pkg_filter", "0").put("pkg_filter_list", ""));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> section : sections.entrySet()) {
            list.put(new JSONObject().put("publisher_no", publisher).put("media_no", media)
                    .put("section_no", section.getKey()).put("ad_count", String.valueOf(section.getValue().length()))
                    .put("ad", section.getValue()));
        }
        return new JSONObject().put("pkginfo", new JSONObject().put("version", initInfo.get("pkg_target_info_ver"))
                .put("error_code", "0").put("section_count", String.valueOf(list.length())).put("section", list));
    }

    /** The section's package-targeted group named in i_pkg_ag_list, else its untargeted group, else no ad. */
    private JSONObject ad(Map<String, String> query) throws Exception {
        List<String> named = "1".equals(query.get("i_pkg_ag_flag"))
                ? Arrays.asList(String.valueOf(query.get("i_pkg_ag_list")).split("\\$")) : Collections.<String>emptyList();
        String[] chosen = null;
        for (String[] group : adGroups) {
            boolean here = group[0].equals(query.get("a_publisher")) && group[1].equals(query.get("a_media"))
                    && group[2].equals(query.get("a_section"));
            if (here && group[4].isEmpty() && chosen == null) chosen = group;
            if (here && !group[4].isEmpty() && named.contains(group[3])) {
                chosen = group;
                break;
            }
        }
        if (chosen == null) {
            return new JSONObject().put("result", "204").put("message", "no ad for section " + query.get("a_section"));
        }
        String html = "<html><body style='margin:0'><a href='" + domain() + "/landing?ad_group_no=" + chosen[3]
                + "'><div style='width:" + query.get("i_banner_w") + "px;height:" + query.get("i_banner_h")
                + "px;background:#1565c0;color:#fff'>Ad group " + chosen[3] + "</div></a></body></html>";
        return new JSONObject().put("result", "200").put("ad", new JSONObject().put("type", "banner")
                .put("ad_group_no", chosen[3]).put("viewability_time", 1000).put("mraid", 1).put("html", html));
    }
}
