// Stand-in for the cash-button API server https://api.reward.example (not the product's code), on
// this machine over TLS at 127.0.0.1:443 (stubs/hosts maps the host here). It keeps its state in
// memory: apps are known by their Basic credentials (appID:appSecret), users by the guest login of
// a device, and each user's token, profile, cash, receivable coins, tickets and cash box. Routes
// are registered by endpoint group in the constructor; a group's handlers follow it below.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CashButtonApiServer {

    /** The item ID of the cash ticket in the inventory. */
    public static final String CASH_TICKET_ITEM_ID = "e1af96f44db641a2b718bfb1d558eba4";

    /** The app settings handed out by /app/settings, by section ("ticket" holds "cash" and "cashVideo"). */
    public final JSONObject settings = new JSONObject();
    /** The popup notices that /support/popups hands out. */
    public final JSONArray popups = new JSONArray();
    /** When set, every request is answered 503 with this body (the server is under maintenance). */
    public volatile JSONObject inspection;
    /** Every request received: "METHOD path". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The crash reports (/log/crash) and event logs (/log/event) received, as their arguments. */
    public final List<JSONObject> crashes = new CopyOnWriteArrayList<>();
    public final List<JSONObject> eventLogs = new CopyOnWriteArrayList<>();
    /** The partner invitings (/invite/inviting) and the install referrers (/app/referrer) received. */
    public final List<JSONObject> invitings = new CopyOnWriteArrayList<>();
    public final Map<String, String> referrers = new ConcurrentHashMap<>();

    /** The dashboard items (/app/dashboard) and the attendance mission: "missionID", "popupImgUrl",
     *  "noticeID" and its "steps", each {"value": days, "itemName", "reward"}; and the banner reward. */
    public final JSONArray dashboard = new JSONArray();
    public final JSONObject attendance = new JSONObject();
    public final JSONObject bannerReward = new JSONObject();

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private volatile long clockShift;
    private final HttpsServer http;

    /** One account of the API. */
    public static final class User {
        public final String userID = UUID.randomUUID().toString().replace("-", "");
        public final String appID;
        public final String appInstanceID;
        public final String inviteCode = UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase(Locale.ROOT);
        public final JSONObject profile = new JSONObject();
        public volatile int cash;
        public volatile String invitedBy;
        volatile long coinSince;
        volatile int coinsAtSince;
        volatile String cashBoxUsedDay = "";
        volatile boolean cashBoxFirst = true;
        final Map<String, Integer> ticketsReceived = new ConcurrentHashMap<>();
        final Map<String, Integer> inventory = new ConcurrentHashMap<>();
        final Deque<JSONObject> events = new ArrayDeque<>();
        final List<String> attendedDays = new CopyOnWriteArrayList<>();
        final Map<String, Boolean> missionRewards = new ConcurrentHashMap<>();
        final Map<String, Integer> bannerRewards = new ConcurrentHashMap<>();

        User(String appID, String appInstanceID, long now) throws Exception {
            this.appID = appID;
            this.appInstanceID = appInstanceID;
            this.coinSince = now;
            profile.put("provider", "guest").put("providerUserID", "").put("email", "").put("emailVerified", false)
                    .put("phone", "").put("phoneVerified", false).put("nickname", "").put("gender", "X")
                    .put("birthDate", "").put("userGroupName", "bronze_1").put("termsType", 1)
                    .put("termsContent", "개인정보 수집 및 이용 동의");
        }
    }

    private interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final boolean bearer;
        final Handler handler;

        Route(boolean bearer, Handler handler) {
            this.bearer = bearer;
            this.handler = handler;
        }
    }

    /** One request: its arguments (query of GET/DELETE, JSON body of POST/PUT) and its caller. */
    private static final class Call {
        final JSONObject args;
        final String appID;
        final User user;

        Call(JSONObject args, String appID, User user) {
            this.args = args;
            this.appID = appID;
            this.user = user;
        }

        String arg(String name) {
            return args.optString(name, "");
        }
    }

    /** An answer other than 200, with the API's error body. */
    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private CashButtonApiServer() throws Exception {
        defaultSettings();
        defaultHubData();

        // account
        route("PUT", "/user/login", false, this::login);
        route("GET", "/user/token", true, c -> new JSONObject().put("userID", c.user.userID));
        route("GET", "/user/me", true, c -> me(c.user));
        route("PUT", "/user/me", true, this::updateMe);
        // app
        route("GET", "/app/settings", false, this::appSettings);
        route("GET", "/app/referrer/check", false, c -> new JSONObject().put("needUpdate", !referrers.containsKey(c.arg("uniqueID"))));
        route("POST", "/app/referrer", false, this::postReferrer);
        // support
        route("GET", "/support/popups", false, c -> popups);
        // cash
        route("GET", "/cash/balance", true, c -> new JSONObject().put("balance", c.user.cash));
        route("GET", "/cash/button", true, c -> new JSONObject().put("cash", receivableCoin(c.user)));
        route("POST", "/cash/button", true, this::saveCoin);
        // inventory: tickets
        route("GET", "/inventory/item/ticket", true, this::ticketCondition);
        route("POST", "/inventory/item/ticket", true, this::giveTicket);
        route("GET", "/inventory/item/ticket/count", true, this::ticketCount);
        // cash box
        route("GET", "/cashbox/user", true, this::cashBoxUser);
        route("POST", "/cashbox/use", true, this::useCashBox);
        // client events
        route("GET", "/client/event", true, this::nextEvent);
        // logs
        route("POST", "/log/crash", false, c -> log(crashes, c));
        route("POST", "/log/event", true, c -> log(eventLogs, c));
        // invites
        route("GET", "/invite", false, c -> settings.getJSONObject("invite"));
        route("POST", "/invite/inviting", true, this::inviting);
        route("POST", "/invite/user", true, this::inviteUser);
        // dashboard, attendance mission, banner reward
        route("GET", "/app/dashboard", false, this::appDashboard);
        route("GET", "/mission/user/popup", true, c -> missionOf(c).put("popupImgUrl", attendance.getString("popupImgUrl")));
        route("GET", "/mission/user", true, this::missionOf);
        route("POST", "/mission/action", true, this::missionAction);
        route("POST", "/mission/reward/give", true, this::missionGive);
        route("GET", "/advertising/banner/direct/reward", true, c -> new JSONObject()
                .put("rewardable", bannerRewardsToday(c.user) < bannerReward.getInt("dailyLimit")).put("reward", bannerReward.getInt("reward")));
        route("POST", "/advertising/banner/direct/reward", true, this::giveBannerReward);
        // verification, join, recovery, withdraw, banking, history, roulette, contact
        flowRoutes();

        // the hub's offerwall, news pick, pick, inventory and notices
        route("GET", "/advertising/offerwalls", true, this::offerwallList);
        route("GET", "/advertising/offerwalls/available", true, this::offerwallAvailable);
        route("GET", "/advertising/external", true, c -> externalOfferwalls);
        route("POST", "/advertising/offerwall/impression", true, this::offerwallImpression);
        route("POST", "/advertising/offerwall/click", true, this::offerwallClick);
        route("POST", "/advertising/offerwall/conversion", true, this::offerwallConversion);
        route("POST", "/advertising/offerwall/close", true, this::offerwallClose);
        route("GET", "/news/contents", true, this::newsList);
        route("GET", "/news/content", true, c -> newsContent(c.user, article(c.arg("newsID"))));
        route("POST", "/news/reward", true, this::newsReward);
        route("GET", "/itempick/pickitems", false, this::pickItems);
        route("GET", "/itempick/pickitem", false, c -> pickItem(c.arg("pickItemID")));
        route("GET", "/itempick/pick/winner", false, this::pickWinners);
        route("POST", "/itempick/pick", true, this::pick);
        route("GET", "/inventory/items", true, c -> new JSONArray(inventoryOf(c.user)));
        route("GET", "/inventory/item", true, c -> inventoryItem(c.user, c.arg("storeID")));
        route("PUT", "/inventory/item/use", true, c -> useItem(c, false));
        route("PUT", "/inventory/item/use/complete", true, c -> useItem(c, true));
        route("GET", "/support/notices", false, this::noticeList);
        route("GET", "/support/notice", false, this::notice);

        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(Tls.context()));
        http.createContext("/", this::handle);
    }

    public static CashButtonApiServer start() throws Exception {
        CashButtonApiServer server = new CashButtonApiServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Lets time pass on the server's clock, which coins and the daily limits follow. */
    public void passTime(long millis) {
        clockShift += millis;
    }

    /** Ends every session, as tokens expire: the next bearer call is answered 401. */
    public void expireTokens() {
        tokens.clear();
    }

    /** The user that a device's guest login made, or null. */
    public User userOf(String appInstanceID) {
        for (User user : users.values()) {
            if (user.appInstanceID.equals(appInstanceID)) return user;
        }
        return null;
    }

    /** Queues a client event ("Cash.onUpdateBalance", "Marker.onMark", ...) for the user's next poll. */
    public void pushEvent(User user, String event, JSONObject data) throws Exception {
        synchronized (user.events) {
            user.events.add(new JSONObject().put("event", event).put("data", data == null ? new JSONObject() : data));
        }
    }

    private void route(String method, String path, boolean bearer, Handler handler) {
        routes.put(method + " " + path, new Route(bearer, handler));
    }

    private long now() {
        return System.currentTimeMillis() + clockShift;
    }

    private String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(now()));
    }

    private void defaultSettings() throws Exception {
        settings.put("buttonRefresh", new JSONObject().put("term", 60).put("cash", 1).put("maximumCash", 100).put("animationInterval", 250));
        settings.put("slideAD", new JSONObject().put("overCount", 3).put("benefitOverCount", 3));
        settings.put("popAD", new JSONObject().put("closeDelay", 1500).put("position", 0.5).put("interval", 3)
                .put("bannerCenter", false).put("closeButtonSize", 1.0));
        settings.put("invite", new JSONObject().put("dailyLimit", 10).put("useInvite", true)
                .put("imageUrl", "").put("message", "친구를 초대하고 캐시를 받으세요.").put("customMessage", ""));
        settings.put("cashWithdraw", new JSONObject().put("exchangeRate", 1.0).put("commission", 500).put("onetimeLimit", 30000));
        settings.put("ticket", new JSONObject()
                .put("cash", new JSONObject().put("period", 1).put("limitCount", 5).put("position", 0.5).put("interval", 3))
                .put("cashVideo", new JSONObject().put("period", 1).put("limitCount", 3)));
        settings.put("appInfo", new JSONObject().put("name", "BeRich").put("initial", "B")
                .put("store", new JSONObject().put("url", "market://details?id=meant.BeRich")));
        settings.put("mission", new JSONObject().put("attendance", "")
                .put("guide", new JSONObject().put("attendance", new JSONObject().put("show", false).put("dayInterval", 30))));
        settings.put("cashBox", new JSONObject().put("useCashBox", true).put("passNoAD", false).put("reward", 10)
                .put("popAD", new JSONObject().put("closeDelay", 1500).put("position", 0.5)));
        settings.put("notificationBar", new JSONObject().put("use", true).put("guide", new JSONObject().put("guide", true)));
        settings.put("advertise", new JSONObject().put("network", new JSONObject()).put("placement", new JSONObject()));
        // the dashboard items
        dashboard.put(new JSONObject().put("type", "offerwall").put("id", "offerwall").put("name", "적립").put("cash", 300))
                .put(new JSONObject().put("type", "pick").put("id", "pick-1").put("name", "뽑기").put("cash", 1000).put("imageUrl", ""))
                .put(new JSONObject().put("type", "purchase").put("id", "purchase-1").put("name", "구매").put("cash", 2000).put("imageUrl", ""));
        attendance.put("missionID", "attendance").put("popupImgUrl", "").put("noticeID", "notice-attendance").put("steps", new JSONArray()
                .put(new JSONObject().put("value", "1").put("itemName", "10캐시").put("reward", 10))
                .put(new JSONObject().put("value", "3").put("itemName", "30캐시").put("reward", 30))
                .put(new JSONObject().put("value", "5").put("itemName", "50캐시").put("reward", 50)));
        bannerReward.put("reward", 5).put("dailyLimit", 3);
        // the ad placements of each screen, the banner network's codes and the feed SDK's units
        JSONObject placement = new JSONObject();
        String[] interstitials = {"interstitialOpenVideo", "interstitialOpenSSP", "interstitialOpenNative", "interstitialCloseSSP", "interstitialCloseNative"};
        for (String group : new String[]{"inApp", "cashButton", "cashTicket", "rvTicket", "cashBox"}) {
            JSONObject ids = new JSONObject();
            for (String field : new String[]{"popupSSP", "popupNative", "linearSSP", "linearNative"}) ids.put(field, group + "-" + field);
            if (!group.equals("inApp") && !group.equals("cashButton")) for (String field : interstitials) ids.put(field, group + "-" + field);
            placement.put(group, ids);
        }
        placement.getJSONObject("inApp").put("cpcReward", "3");
        settings.getJSONObject("advertise").put("placement", placement)
                .put("network", new JSONObject().put("manPlus", new JSONObject().put("publisherCode", "1").put("mediaCode", "2"))
                        .put("zenvitec", new JSONObject().put("nativeUnitID", "cashbutton-native").put("feedUnitID", "cashbutton-feed")));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        int status = 200;
        Object body;
        try {
            if (inspection != null) throw new ApiError(503, "err_inspection", inspection.toString());
            Route route = routes.get(method + " " + path);
            if (route == null) throw new ApiError(404, "err_not_found", "no such endpoint: " + method + " " + path);
            JSONObject args = "GET".equals(method) || "DELETE".equals(method)
                    ? query(exchange.getRequestURI().getRawQuery()) : new JSONObject(read(exchange.getRequestBody()));
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            body = route.bearer
                    ? route.handler.handle(new Call(args, null, bearer(authorization)))
                    : route.handler.handle(new Call(args, basic(authorization, exchange.getRequestHeaders().getFirst("x-app-id")), null));
        } catch (ApiError e) {
            status = e.status;
            body = status == 503 ? inspection
                    : "{\"status\":" + status + ",\"code\":\"" + e.code + "\",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (Exception e) {
            status = 400;
            body = "{\"status\":400,\"code\":\"err_bad_request\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        String text = out.toString("UTF-8");
        return text.isEmpty() ? "{}" : text;
    }

    private static JSONObject query(String raw) throws Exception {
        JSONObject args = new JSONObject();
        if (raw == null || raw.isEmpty()) return args;
        for (String pair : raw.split("&")) {
            int at = pair.indexOf('=');
            String key = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8");
            args.put(key, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
        }
        return args;
    }

    /** Basic appID:appSecret, for the app named by x-app-id. */
    private static String basic(String authorization, String appID) throws Exception {
        if (authorization == null || !authorization.startsWith("Basic ")) throw new ApiError(401, "err_unauthenticated", "앱 인증이 필요합니다.");
        String[] credential = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        if (credential.length != 2 || credential[1].isEmpty() || !credential[0].equals(appID)) {
            throw new ApiError(401, "err_unauthenticated", "앱 인증에 실패했습니다.");
        }
        return credential[0];
    }

    private User bearer(String authorization) {
        String token = authorization != null && authorization.toLowerCase(Locale.ROOT).startsWith("bearer ") ? authorization.substring(7) : "";
        String userID = tokens.get(token);
        if (userID == null) throw new ApiError(401, "err_invalid_token", "로그인이 필요합니다.");
        return users.get(userID);
    }

    // ---- account ------------------------------------------------------------------------------

    private Object login(Call call) throws Exception {
        if (!call.appID.equals(call.arg("appID"))) throw new ApiError(400, "err_app_mismatch", "앱 정보가 맞지 않습니다.");
        User user;
        if ("guest".equals(call.arg("provider"))) {
            String device = call.arg("appInstanceID");
            if (device.isEmpty()) throw new ApiError(400, "err_need_app_instance", "기기 정보가 없습니다.");
            user = userOf(device);
            if (user == null) {
                user = new User(call.appID, device, now());
                users.put(user.userID, user);
            }
        } else {
            throw new ApiError(400, "err_unknown_provider", "지원하지 않는 로그인입니다.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.userID);
        return new JSONObject().put("accessToken", token).put("tokenType", "bearer");
    }

    private static JSONObject me(User user) throws Exception {
        JSONObject p = user.profile;
        return new JSONObject().put("userID", user.userID).put("provider", p.getString("provider"))
                .put("providerUserID", p.getString("providerUserID")).put("email", p.getString("email"))
                .put("emailVerified", p.getBoolean("emailVerified")).put("phone", p.getString("phone"))
                .put("phoneVerified", p.getBoolean("phoneVerified")).put("state", 1)
                .put("userGroupName", p.getString("userGroupName"))
                .put("appUser", new JSONObject().put("appID", user.appID).put("nickname", p.getString("nickname"))
                        .put("gender", p.getString("gender")).put("birthDate", p.getString("birthDate"))
                        .put("state", 1).put("inviteCode", user.inviteCode))
                .put("terms", new JSONObject().put("collectPersonalData", new JSONObject()
                        .put("type", p.getInt("termsType")).put("agree", true).put("content", p.getString("termsContent"))));
    }

    private Object updateMe(Call call) throws Exception {
        if (!call.user.userID.equals(call.arg("userID"))) throw new ApiError(403, "err_forbidden", "다른 사용자의 정보입니다.");
        for (String field : new String[]{"provider", "providerUserID", "phone", "email", "nickname", "gender", "birthDate"}) {
            if (call.args.has(field)) call.user.profile.put(field, call.arg(field));
        }
        for (String field : new String[]{"phoneVerified", "emailVerified"}) {
            if (call.args.has(field)) call.user.profile.put(field, call.args.optBoolean(field));
        }
        return new JSONObject();
    }

    // ---- app ----------------------------------------------------------------------------------

    /** The sections that "keys" names ("advertise" holds network and placement). */
    private Object appSettings(Call call) throws Exception {
        JSONObject result = new JSONObject();
        for (String key : call.arg("keys").split(",")) {
            if (!key.isEmpty() && settings.has(key)) result.put(key, settings.get(key));
        }
        return result;
    }

    private Object postReferrer(Call call) throws Exception {
        referrers.put(call.arg("uniqueID"), call.arg("installReferrer"));
        return new JSONObject();
    }

    // ---- cash ---------------------------------------------------------------------------------

    /** Coins gather on the button: "cash" every "term" seconds, up to "maximumCash". */
    private int receivableCoin(User user) throws Exception {
        JSONObject refresh = settings.getJSONObject("buttonRefresh");
        long steps = (now() - user.coinSince) / (refresh.getInt("term") * 1000L);
        return (int) Math.min(refresh.getInt("maximumCash"), user.coinsAtSince + steps * refresh.getInt("cash"));
    }

    /** One gathered coin goes to the balance; the others stay on the button, which gathers on. */
    private Object saveCoin(Call call) throws Exception {
        User user = call.user;
        synchronized (user) {
            int coin = receivableCoin(user);
            if (coin <= 0) throw new ApiError(400, "err_no_coin", "적립할 캐시가 없습니다.");
            long term = settings.getJSONObject("buttonRefresh").getInt("term") * 1000L;
            user.coinSince += (now() - user.coinSince) / term * term;
            user.coinsAtSince = coin - 1;
            changeCash(user, 1, 1, "캐시 버튼", "코인 적립");
        }
        return new JSONObject().put("cash", receivableCoin(user));
    }

    // ---- inventory: tickets -------------------------------------------------------------------

    private int ticketLimit(int giveType) throws Exception {
        return settings.getJSONObject("ticket").getJSONObject(giveType == 2 ? "cashVideo" : "cash").getInt("limitCount");
    }

    private String ticketDayKey(Call call) {
        return today() + ":" + call.arg("itemID") + ":" + call.args.optInt("giveType", 1);
    }

    /** How many tickets of this kind the user got today, against the daily limit. */
    private Object ticketCondition(Call call) throws Exception {
        Integer received = call.user.ticketsReceived.get(ticketDayKey(call));
        return new JSONObject().put("itemID", call.arg("itemID")).put("ticketCount", received == null ? 0 : received)
                .put("ticketLimitCount", ticketLimit(call.args.optInt("giveType", 1)));
    }

    private Object giveTicket(Call call) throws Exception {
        User user = call.user;
        synchronized (user) {
            String key = ticketDayKey(call);
            int received = user.ticketsReceived.containsKey(key) ? user.ticketsReceived.get(key) : 0;
            if (received >= ticketLimit(call.args.optInt("giveType", 1))) {
                throw new ApiError(400, "err_ticket_limit", "오늘 받을 수 있는 티켓을 모두 받았습니다.");
            }
            user.ticketsReceived.put(key, received + 1);
            user.inventory.merge(call.arg("itemID"), 1, Integer::sum);
        }
        return new JSONObject();
    }

    private Object ticketCount(Call call) throws Exception {
        JSONArray result = new JSONArray();
        for (String itemID : call.arg("itemIDs").split(",")) {
            Integer count = call.user.inventory.get(itemID);
            result.put(new JSONObject().put("itemID", itemID).put("count", count == null ? 0 : count));
        }
        return result;
    }

    // ---- cash box -----------------------------------------------------------------------------

    private Object cashBoxUser(Call call) throws Exception {
        User user = call.user;
        return new JSONObject().put("isAvailable", !today().equals(user.cashBoxUsedDay))
                .put("isFirst", user.cashBoxFirst).put("showInterstitial", !user.cashBoxFirst);
    }

    /** Opens the day's cash box: its reward goes to the balance. */
    private Object useCashBox(Call call) throws Exception {
        User user = call.user;
        synchronized (user) {
            if (today().equals(user.cashBoxUsedDay)) throw new ApiError(400, "err_cash_box_used", "오늘의 캐시박스를 이미 열었습니다.");
            int reward = settings.getJSONObject("cashBox").getInt("reward");
            user.cashBoxUsedDay = today();
            user.cashBoxFirst = false;
            changeCash(user, reward, 1, "캐시박스", reward + "캐시 당첨");
            return new JSONObject().put("isWin", true).put("rewardText", reward + "캐시");
        }
    }

    // ---- client events ------------------------------------------------------------------------

    private Object nextEvent(Call call) throws Exception {
        Deque<JSONObject> events = call.user.events;
        synchronized (events) {
            JSONObject next = events.poll();
            JSONObject result = new JSONObject().put("queueCount", events.size());
            return next == null ? result : result.put("on", next);
        }
    }

    // ---- logs ---------------------------------------------------------------------------------

    private static Object log(List<JSONObject> into, Call call) {
        into.add(call.args);
        return new JSONObject();
    }

    // ---- invites ------------------------------------------------------------------------------

    /** A partner app reports that it invited one of its users here. */
    private Object inviting(Call call) throws Exception {
        if (!users.containsKey(call.arg("userID"))) throw new ApiError(404, "err_user_not_found", "사용자를 찾을 수 없습니다.");
        invitings.add(call.args);
        return new JSONObject();
    }

    /** The user enters the invite code of the friend who invited them, once. */
    private Object inviteUser(Call call) throws Exception {
        User user = call.user;
        if (user.invitedBy != null) throw new ApiError(400, "err_already_invited", "이미 초대 코드를 입력했습니다.");
        for (Iterator<User> it = users.values().iterator(); it.hasNext(); ) {
            User friend = it.next();
            if (friend.inviteCode.equals(call.arg("inviteCode")) && friend != user) {
                user.invitedBy = friend.userID;
                return new JSONObject();
            }
        }
        throw new ApiError(400, "err_invalid_invite_code", "초대 코드가 올바르지 않습니다.");
    }

    // ---- dashboard, attendance mission, banner reward -----------------------------------------

    /** The dashboard of a known user of the app. */
    private Object appDashboard(Call call) throws Exception {
        User user = users.get(call.arg("userID"));
        if (user == null || !user.appID.equals(call.appID)) throw new ApiError(404, "err_user_not_found", "사용자를 찾을 수 없습니다.");
        return dashboard;
    }

    /** The attendance mission as the user stands: days attended, and per step whether it is reached and rewarded. */
    private JSONObject missionOf(Call call) throws Exception {
        if (!attendance.getString("missionID").equals(call.arg("missionID"))) {
            throw new ApiError(400, "err_not_participate_mission", "참여할 수 없는 미션입니다.");
        }
        User user = call.user;
        JSONArray states = new JSONArray();
        JSONArray steps = attendance.getJSONArray("steps");
        boolean complete = steps.length() > 0;
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            boolean given = user.missionRewards.containsKey(step.getString("value"));
            complete &= given;
            states.put(new JSONObject().put("giveID", step.getString("value")).put("missionActionValue", step.getString("value"))
                    .put("itemName", step.getString("itemName"))
                    .put("isDone", user.attendedDays.size() >= Integer.parseInt(step.getString("value"))).put("isRewardGived", given));
        }
        JSONObject mission = new JSONObject().put("actionID", attendance.getString("missionID"))
                .put("actionValue", String.valueOf(user.attendedDays.size())).put("isComplete", complete)
                .put("noticeID", attendance.getString("noticeID")).put("userMissionState", states);
        if (!user.attendedDays.isEmpty()) {
            String last = user.attendedDays.get(user.attendedDays.size() - 1);
            mission.put("participateDateTime", last.substring(0, 4) + "-" + last.substring(4, 6) + "-" + last.substring(6) + "T00:00:00");
        }
        return mission;
    }

    /** Attends today, once a day. */
    private Object missionAction(Call call) throws Exception {
        missionOf(call);
        synchronized (call.user) {
            if (call.user.attendedDays.contains(today())) throw new ApiError(400, "err_already_action_mission", "오늘은 이미 출석했습니다.");
            call.user.attendedDays.add(today());
        }
        return missionOf(call);
    }

    /** Gives the reward of a reached step, once: it goes to the balance. */
    private Object missionGive(Call call) throws Exception {
        JSONObject mission = missionOf(call);
        JSONArray states = mission.getJSONArray("userMissionState");
        for (int i = 0; i < states.length(); i++) {
            JSONObject state = states.getJSONObject(i);
            if (!state.getString("giveID").equals(call.arg("giveID"))) continue;
            if (!state.getBoolean("isDone")) throw new ApiError(400, "err_not_done_mission", "아직 받을 수 없는 보상입니다.");
            if (state.getBoolean("isRewardGived")) throw new ApiError(400, "err_already_give_reward", "이미 받은 보상입니다.");
            int reward = attendance.getJSONArray("steps").getJSONObject(i).getInt("reward");
            synchronized (call.user) {
                call.user.missionRewards.put(call.arg("giveID"), true);
                changeCash(call.user, reward, 1, "출석 미션", state.getString("itemName"));
            }
            return missionOf(call).put("rewardMessage", state.getString("itemName") + " 보상이 적립되었습니다.");
        }
        throw new ApiError(404, "err_not_found_give", "보상을 찾을 수 없습니다.");
    }

    private int bannerRewardsToday(User user) {
        Integer given = user.bannerRewards.get(today());
        return given == null ? 0 : given;
    }

    /** Pays the banner's click reward, up to the daily limit. */
    private Object giveBannerReward(Call call) throws Exception {
        synchronized (call.user) {
            if (bannerRewardsToday(call.user) >= bannerReward.getInt("dailyLimit")) {
                throw new ApiError(400, "err_banner_reward_limit", "오늘 받을 수 있는 배너 보상을 모두 받았습니다.");
            }
            call.user.bannerRewards.merge(today(), 1, Integer::sum);
            changeCash(call.user, bannerReward.getInt("reward"), 1, "배너 광고", "클릭 보상");
        }
        return new JSONObject();
    }

    // ---- verification, join, recovery, withdraw, banking, history, roulette, contact ----------

    /** The codes sent by SMS, by verificationID ("phone", "code", "expires", "verified"): a test reads its code here as a user reads the SMS. */
    public final Map<String, JSONObject> verifications = new ConcurrentHashMap<>();
    /** The mails sent: recovery codes to the address of the account ("to", "recoveryCode"). */
    public final List<JSONObject> mails = new CopyOnWriteArrayList<>();
    /** The banks that transfers reach, and the holder of each known account by "bankCode:accountNumber". */
    public final JSONArray banks = new JSONArray();
    public final Map<String, String> accountHolders = new ConcurrentHashMap<>();
    /** The transfers done, each with "userID" and its arguments. */
    public final List<JSONObject> transfers = new CopyOnWriteArrayList<>();
    /** The roulettes ("participateItems" names the tickets a play costs, "reward" the cash a win pays, "winRate" its odds). */
    public final JSONArray roulettes = new JSONArray();
    /** The reward inquiries, each with its "userID". */
    public final List<JSONObject> contactRewards = new CopyOnWriteArrayList<>();
    private final List<JSONObject> rouletteWinners = new CopyOnWriteArrayList<>();
    private final Map<String, List<JSONObject>> cashHistory = new ConcurrentHashMap<>();

    private void flowRoutes() throws Exception {
        route("POST", "/phone/verification", true, this::sendVerificationCode);
        route("PUT", "/phone/verification", true, this::checkVerificationCode);
        route("GET", "/user/nickname", true, this::checkNickname);
        route("POST", "/user/link", true, this::link);
        route("POST", "/user/recovery", true, this::recovery);
        route("PUT", "/user/login", false, this::loginByRecovery);
        route("PUT", "/user/withdraw", true, this::withdraw);
        route("GET", "/banking/banks", false, c -> banks);
        route("GET", "/banking/realname", false, this::realName);
        route("POST", "/banking/transfer", true, this::transfer);
        route("GET", "/cash/history", true, this::history);
        route("GET", "/roulette/games", true, c -> roulettes);
        route("GET", "/roulette/game", true, c -> roulette(c.arg("rouletteID")));
        route("GET", "/roulette/ranking", true, c -> ranking());
        route("POST", "/roulette/participate", true, this::participate);
        route("GET", "/support/contact/rewards", true, this::contactRewardsOf);
        route("POST", "/support/contact/reward", true, this::contactReward);

        banks.put(new JSONObject().put("bankCode", "004").put("name", "국민은행").put("status", true).put("imageUrl", "").put("iconUrl", ""))
                .put(new JSONObject().put("bankCode", "088").put("name", "신한은행").put("status", true).put("imageUrl", "").put("iconUrl", ""))
                .put(new JSONObject().put("bankCode", "090").put("name", "카카오뱅크").put("status", true).put("imageUrl", "").put("iconUrl", ""));
        // This is the only account that realName knows in this stub, so any other bank code and
        // number gives err_account_not_found, where a real name check would ask the bank.
        accountHolders.put("088:110123456789", "홍길동");
        String[][] games = {{"7d0255b7358d422094f20a9e946bc642", "50캐시 룰렛", "1", "50"},
                {"2a912a4d53ce4ccd9b242420b93731b6", "600캐시 룰렛", "5", "600"}, {"3944077379714bbd8f0e48e0000b2599", "7000캐시 룰렛", "30", "7000"}};
        for (String[] game : games) {
            roulettes.put(new JSONObject().put("rouletteID", game[0]).put("title", game[1]).put("rouletteType", 1).put("imageUrl", "")
                    .put("startDateTime", "2024-01-01T00:00:00.000+09:00").put("endDateTime", "2099-12-31T23:59:59.000+09:00")
                    .put("isDisplay", true).put("isTest", false).put("reward", Integer.parseInt(game[3])).put("winRate", 0.3)
                    .put("participateItems", new JSONArray().put(new JSONObject().put("itemID", CASH_TICKET_ITEM_ID)
                            .put("name", "캐시 티켓").put("amount", Integer.parseInt(game[2])))));
        }
    }

    private String isoNow() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT).format(new Date(now()));
    }

    /** A six-digit code goes to a mobile number (01X and 10 or 11 digits); it holds for three minutes. */
    private Object sendVerificationCode(Call call) throws Exception {
        String phone = call.arg("phone");
        if (!phone.matches("01[0-9]{8,9}")) throw new ApiError(400, "err_invalid_phone", "휴대폰 번호를 확인해 주세요.");
        String verificationID = UUID.randomUUID().toString().replace("-", "");
        String code = String.format(Locale.ROOT, "%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000));
        verifications.put(verificationID, new JSONObject().put("phone", phone).put("code", code)
                .put("expires", now() + 3 * 60 * 1000L).put("verified", false));
        return new JSONObject().put("verificationID", verificationID);
    }

    /** The code sent is checked; a verified number tells whether an account already holds it. */
    private Object checkVerificationCode(Call call) throws Exception {
        JSONObject verification = verifications.get(call.arg("verificationID"));
        if (verification == null) throw new ApiError(404, "err_verification_not_found", "인증번호를 다시 요청해 주세요.");
        if (verification.getLong("expires") < now()) throw new ApiError(400, "err_verification_expired", "인증 시간이 지났습니다.");
        if (!verification.getString("code").equals(call.arg("code"))) throw new ApiError(400, "err_verification_code", "인증번호가 올바르지 않습니다.");
        verification.put("verified", true);
        return new JSONObject().put("isInUse", memberOf(verification.getString("phone"), call.user) != null);
    }

    /** The number counts as the caller's only after one of its codes was checked. */
    private void requireVerified(String phone) throws Exception {
        for (JSONObject verification : verifications.values()) {
            if (verification.getString("phone").equals(phone) && verification.getBoolean("verified")) return;
        }
        throw new ApiError(403, "err_phone_not_verified", "휴대폰 번호 인증이 필요합니다.");
    }

    /** The member (not the guest) that holds a verified number, the latest linked first. */
    private User memberOf(String phone, User except) throws Exception {
        User found = null;
        for (User user : users.values()) {
            JSONObject p = user.profile;
            if (user != except && "recovery".equals(p.getString("provider")) && phone.equals(p.getString("phone"))
                    && (found == null || p.optLong("linkedAt") > found.profile.optLong("linkedAt"))) found = user;
        }
        return found;
    }

    private void requireFreeNickname(String nickname, User caller) throws Exception {
        for (User user : users.values()) {
            if (user != caller && nickname.equalsIgnoreCase(user.profile.getString("nickname"))) {
                throw new ApiError(409, "err_nickname_in_use", "이미 사용 중인 닉네임입니다.");
            }
        }
    }

    private Object checkNickname(Call call) throws Exception {
        requireFreeNickname(call.arg("nickname"), call.user);
        return new JSONObject();
    }

    /** The guest becomes a member: its verified phone and profile, and a recovery code (providerUserID). */
    private Object link(Call call) throws Exception {
        User user = call.user;
        if (!user.userID.equals(call.arg("guestUserID"))) throw new ApiError(403, "err_forbidden", "다른 사용자의 정보입니다.");
        if (!"guest".equals(user.profile.getString("provider"))) throw new ApiError(400, "err_already_linked", "이미 가입한 계정입니다.");
        if (call.arg("providerUserID").length() < 6) throw new ApiError(400, "err_recovery_code", "회원코드가 올바르지 않습니다.");
        requireVerified(call.arg("phone"));
        requireFreeNickname(call.arg("nickname"), user);
        for (String field : new String[]{"provider", "providerUserID", "phone", "email", "nickname", "gender", "birthDate"}) {
            user.profile.put(field, call.arg(field));
        }
        user.profile.put("phoneVerified", true).put("linkedAt", now());
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.userID);
        return new JSONObject().put("accessToken", token).put("tokenType", "bearer");
    }

    /** A verified number finds its member: the recovery code goes to the member's mail, or back when it has none. */
    private Object recovery(Call call) throws Exception {
        String phone = call.arg("phone");
        requireVerified(phone);
        User member = memberOf(phone, null);
        if (member == null) throw new ApiError(404, "err_member_not_found", "이 번호로 가입한 계정이 없습니다.");
        for (Iterator<JSONObject> it = verifications.values().iterator(); it.hasNext(); ) {
            if (it.next().getString("phone").equals(phone)) it.remove();
        }
        String email = member.profile.getString("email");
        String code = member.profile.getString("providerUserID");
        if (email.isEmpty()) return new JSONObject().put("email", "").put("recoveryCode", code);
        // Nothing is mailed in this stub: the code is only added to mails, where a real service
        // would send it to the address.
        mails.add(new JSONObject().put("to", email).put("recoveryCode", code));
        return new JSONObject().put("email", email).put("recoveryCode", "");
    }

    /** A recovery code logs its member in, on any device; other logins go on as before. */
    private Object loginByRecovery(Call call) throws Exception {
        if (!"recovery".equals(call.arg("provider"))) return login(call);
        if (!call.appID.equals(call.arg("appID"))) throw new ApiError(400, "err_app_mismatch", "앱 정보가 맞지 않습니다.");
        for (User user : users.values()) {
            if ("recovery".equals(user.profile.getString("provider")) && user.profile.getString("providerUserID").equals(call.arg("recoveryCode"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user.userID);
                return new JSONObject().put("accessToken", token).put("tokenType", "bearer");
            }
        }
        throw new ApiError(404, "err_recovery_code", "회원코드를 확인해 주세요.");
    }

    /** The account goes, with its sessions. */
    private Object withdraw(Call call) throws Exception {
        if (!call.user.userID.equals(call.arg("userID"))) throw new ApiError(403, "err_forbidden", "다른 사용자의 정보입니다.");
        users.remove(call.user.userID);
        tokens.values().removeIf(call.user.userID::equals);
        return new JSONObject();
    }

    private JSONObject realName(Call call) throws Exception {
        String holder = accountHolders.get(call.arg("bankCode") + ":" + call.arg("accountNumber"));
        if (holder == null) throw new ApiError(404, "err_account_not_found", "계좌 정보를 확인할 수 없습니다.");
        return new JSONObject().put("bankCode", call.arg("bankCode")).put("accountNumber", call.arg("accountNumber")).put("accountName", holder);
    }

    /** Won goes to the account; cash (won at the exchange rate, plus the commission) leaves the balance. */
    private Object transfer(Call call) throws Exception {
        User user = call.user;
        if (!"recovery".equals(user.profile.getString("provider"))) throw new ApiError(403, "err_need_member", "가입한 회원만 출금할 수 있습니다.");
        if (!call.arg("accountName").equals(realName(call).getString("accountName"))) throw new ApiError(400, "err_account_holder", "예금주가 일치하지 않습니다.");
        JSONObject rule = settings.getJSONObject("cashWithdraw");
        int won = call.args.getInt("won");
        int exchanged = (int) (won * rule.getDouble("exchangeRate"));
        if (won < 1000 || won % 1000 != 0) throw new ApiError(400, "err_amount", "1,000원 단위로 출금할 수 있습니다.");
        if (exchanged > rule.getInt("onetimeLimit")) throw new ApiError(400, "err_onetime_limit", "한 번에 출금할 수 있는 금액을 넘었습니다.");
        int cash = exchanged + rule.getInt("commission");
        if (call.args.getInt("cash") != cash) throw new ApiError(400, "err_cash", "출금 캐시가 맞지 않습니다.");
        synchronized (user) {
            if (cash > user.cash) throw new ApiError(400, "err_not_enough_cash", "캐시가 부족합니다.");
            // No bank is reached in this stub: the won is only recorded in transfers, though the
            // cash does leave the balance.
            changeCash(user, -cash, 2, "계좌 이체", call.arg("accountName") + " " + won + "원");
        }
        transfers.add(new JSONObject(call.args.toString()).put("userID", user.userID));
        return new JSONObject().put("success", true).put("balance", user.cash);
    }

    /** Changes the balance and lists the change in the history (type 1 accumulates, 2 uses). */
    private void changeCash(User user, int cash, int type, String subject, String description) throws Exception {
        user.cash += cash;
        cashHistory.computeIfAbsent(user.userID, k -> new CopyOnWriteArrayList<>()).add(0, new JSONObject()
                .put("cash", cash).put("balance", user.cash).put("type", type).put("relationType", 0)
                .put("subject", subject).put("description", description).put("createDateTime", isoNow()).put("day", today()));
    }

    /** Newest first; "button" sums what was accumulated today, yesterday and the day before. */
    private Object history(Call call) throws Exception {
        List<JSONObject> entries = cashHistory.getOrDefault(call.user.userID, new CopyOnWriteArrayList<>());
        int[] days = new int[3];
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        for (JSONObject entry : entries) {
            for (int i = 0; i < 3; i++) {
                if (entry.getInt("type") == 1 && day.format(new Date(now() - i * 86400000L)).equals(entry.getString("day"))) days[i] += entry.getInt("cash");
            }
        }
        return new JSONObject().put("button", new JSONObject().put("today", days[0]).put("yesterday", days[1]).put("beforeYesterday", days[2]))
                .put("history", new JSONArray(entries));
    }

    private JSONObject roulette(String rouletteID) throws Exception {
        for (int i = 0; i < roulettes.length(); i++) {
            if (roulettes.getJSONObject(i).getString("rouletteID").equals(rouletteID)) return roulettes.getJSONObject(i);
        }
        throw new ApiError(404, "err_roulette_not_found", "룰렛을 찾을 수 없습니다.");
    }

    private Object ranking() {
        return new JSONArray(rouletteWinners.subList(0, Math.min(20, rouletteWinners.size())));
    }

    /** A play costs its tickets; a win pays the roulette's reward into the balance and joins the ranking. */
    private Object participate(Call call) throws Exception {
        User user = call.user;
        JSONObject game = roulette(call.arg("rouletteID"));
        JSONObject price = game.getJSONArray("participateItems").getJSONObject(0);
        boolean win;
        synchronized (user) {
            int tickets = user.inventory.getOrDefault(price.getString("itemID"), 0);
            if (tickets < price.getInt("amount")) throw new ApiError(400, "err_not_enough_ticket", "티켓이 부족합니다.");
            user.inventory.put(price.getString("itemID"), tickets - price.getInt("amount"));
            win = java.util.concurrent.ThreadLocalRandom.current().nextDouble() < game.getDouble("winRate");
            if (win) {
                changeCash(user, game.getInt("reward"), 1, game.getString("title"), "룰렛 당첨");
            }
        }
        String rewardText = win ? game.getInt("reward") + "캐시" : "꽝";
        if (win) rouletteWinners.add(0, new JSONObject().put("nickname", user.profile.getString("nickname").isEmpty() ? "게스트" : user.profile.getString("nickname"))
                .put("rewardText", rewardText).put("createDateTime", isoNow()));
        return new JSONObject().put("rewardID", UUID.randomUUID().toString().replace("-", "")).put("rewardGrade", win ? 1 : 2).put("rewardText", rewardText);
    }

    private Object contactRewardsOf(Call call) throws Exception {
        JSONArray result = new JSONArray();
        for (JSONObject inquiry : contactRewards) {
            if (inquiry.getString("userID").equals(call.user.userID)) result.put(inquiry);
        }
        return result;
    }

    /** A new inquiry, or a follow-up to one of the caller's (contactID). */
    private Object contactReward(Call call) throws Exception {
        if (call.arg("title").isEmpty() || call.arg("contents").isEmpty()) throw new ApiError(400, "err_contents", "문의 내용을 입력해 주세요.");
        String contactID = call.arg("contactID");
        if (!contactID.isEmpty()) {
            boolean own = false;
            for (JSONObject inquiry : contactRewards) own |= inquiry.getString("contactID").equals(contactID) && inquiry.getString("userID").equals(call.user.userID);
            if (!own) throw new ApiError(404, "err_contact_not_found", "문의를 찾을 수 없습니다.");
        }
        contactRewards.add(new JSONObject().put("userID", call.user.userID).put("contactID", contactID.isEmpty() ? UUID.randomUUID().toString() : contactID)
                .put("advertiseID", call.arg("advertiseID")).put("title", call.arg("title")).put("contents", call.arg("contents"))
                .put("state", call.args.optInt("state", 0)).put("createDateTime", isoNow()));
        return new JSONObject();
    }

    // ---- offerwall ----------------------------------------------------------------------------

    /** The offerwall's advertisements (advertiseID, productID CPI/CPIF/CPFL, title, reward, ...). */
    public final JSONArray offerwalls = new JSONArray();
    /** The external offerwalls that /advertising/external lists (none: the button stays hidden). */
    public final JSONArray externalOfferwalls = new JSONArray();
    /** Per user and advertisement: journeyState, impressionID, clickID, clickDateTime. */
    private final Map<String, Map<String, JSONObject>> journeys = new ConcurrentHashMap<>();

    private void defaultHubData() throws Exception {
        String[][] ads = {{"ad-cpi-1", "CPI", "머니 게임 설치하기", "설치", "100", "com.example.moneygame"},
                {"ad-cpfl-1", "CPFL", "쇼핑몰 페이스북 좋아요", "좋아요", "50", ""},
                {"ad-cpif-1", "CPIF", "가계부 앱 설치 후 실행", "실행", "30", "com.example.ledger"}};
        for (String[] ad : ads) {
            offerwalls.put(new JSONObject().put("advertiseID", ad[0]).put("productID", ad[1]).put("title", ad[2])
                    .put("iconUrl", "").put("state", 1).put("actionName", ad[3]).put("reward", Integer.parseInt(ad[4]))
                    .put("actionGuide", ad[3] + " 후 적립됩니다.").put("userGuide", "참여 조건을 모두 마치면 캐시가 적립됩니다.")
                    .put("packageName", ad[5]));
        }
        for (int i = 1; i <= 25; i++) {
            news.put(new JSONObject().put("newsID", "news-" + i).put("title", "오늘의 경제 뉴스 " + i).put("image", "")
                    .put("description", "뉴스 " + i + "의 요약").put("author", "부자신문").put("pubDate", iso(now() - i * 3_600_000L))
                    .put("link", "https://api.reward.example/news/article?newsID=news-" + i));
        }
        settings.put("news", new JSONObject().put("cash", 2).put("scroll", 80).put("pageSize", 10));
        JSONArray pickables = new JSONArray()
                .put(pickable("pick-coffee", "아메리카노", "카페부자", 100, false))
                .put(pickable("pick-chicken", "치킨 한 마리", "치킨부자", 300, false));
        JSONArray purchasables = new JSONArray().put(pickable("buy-voucher", "편의점 상품권 1천원", "편의점부자", 1000, true));
        pickCategories.put(new JSONObject().put("appID", "").put("categoryID", "pick").put("state", 3).put("name", "뽑기")
                .put("imageUrl", "").put("type", 1).put("items", pickables));
        pickCategories.put(new JSONObject().put("appID", "").put("categoryID", "purchase").put("state", 3).put("name", "바로 구매")
                .put("imageUrl", "").put("type", 3).put("items", purchasables));
        notices.put(new JSONObject().put("noticeID", "notice-1").put("subject", "캐시버튼 서비스 안내").put("body", "<p>캐시버튼을 이용해 주셔서 감사합니다.</p>")
                .put("readCount", 0).put("displayTop", true).put("noticeDateTime", iso(now())).put("lastUpdateDateTime", iso(now())));
        notices.put(new JSONObject().put("noticeID", "notice-2").put("subject", "점검 안내").put("body", "<p>새벽 2시부터 4시까지 점검합니다.</p>")
                .put("readCount", 0).put("displayTop", false).put("noticeDateTime", iso(now() - 86_400_000L)).put("lastUpdateDateTime", iso(now())));
    }

    private static String iso(long millis) {
        return java.time.Instant.ofEpochMilli(millis).toString();
    }

    private static JSONObject find(JSONArray list, String key, String value, String what) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) return list.getJSONObject(i);
        }
        throw new ApiError(404, "err_not_found", what + "을(를) 찾을 수 없습니다.");
    }

    private Map<String, JSONObject> journeysOf(User user) {
        return journeys.computeIfAbsent(user.userID, k -> new ConcurrentHashMap<>());
    }

    private int journeyState(User user, String advertiseID) {
        JSONObject journey = journeysOf(user).get(advertiseID);
        return journey == null ? 0 : journey.optInt("journeyState");
    }

    private Object offerwallList(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < offerwalls.length(); i++) {
            JSONObject ad = new JSONObject(offerwalls.getJSONObject(i).toString());
            list.put(ad.put("journeyState", journeyState(call.user, ad.getString("advertiseID"))));
        }
        return list;
    }

    /** The rewards still to be had: advertisements not yet joined or joined and not yet rewarded. */
    private Object offerwallAvailable(Call call) throws Exception {
        int total = 0;
        for (int i = 0; i < offerwalls.length(); i++) {
            JSONObject ad = offerwalls.getJSONObject(i);
            int state = journeyState(call.user, ad.getString("advertiseID"));
            if (state == 0 || state == 1) total += ad.getInt("reward");
        }
        return new JSONObject().put("totalAvailableReward", total);
    }

    private JSONObject journey(Call call) throws Exception {
        find(offerwalls, "advertiseID", call.arg("advertiseID"), "광고");
        return journeysOf(call.user).computeIfAbsent(call.arg("advertiseID"), k -> new JSONObject());
    }

    private Object offerwallImpression(Call call) throws Exception {
        JSONObject ad = new JSONObject(find(offerwalls, "advertiseID", call.arg("advertiseID"), "광고").toString());
        JSONObject journey = journey(call);
        synchronized (journey) {
            journey.put("impressionID", UUID.randomUUID().toString());
            return ad.put("impressionID", journey.getString("impressionID")).put("clickID", journey.optString("clickID"))
                    .put("journeyState", journey.optInt("journeyState")).put("clickDateTime", journey.optString("clickDateTime"))
                    .put("contactState", -1);
        }
    }

    private Object offerwallClick(Call call) throws Exception {
        JSONObject ad = find(offerwalls, "advertiseID", call.arg("advertiseID"), "광고");
        JSONObject journey = journey(call);
        synchronized (journey) {
            if (!call.arg("impressionID").equals(journey.optString("impressionID"))) throw new ApiError(400, "err_fail_click_invalid", "광고 정보가 바뀌었습니다.");
            if (journey.optInt("journeyState") >= 3) throw new ApiError(400, "err_fail_click_already", "이미 참여한 광고입니다.");
            journey.put("journeyState", 1).put("clickID", UUID.randomUUID().toString()).put("clickDateTime", iso(now()));
            String landing = ad.getString("packageName").isEmpty() ? "https://api.reward.example/landing/" + ad.getString("advertiseID")
                    : "market://details?id=" + ad.getString("packageName");
            return new JSONObject().put("clickID", journey.getString("clickID")).put("landingUrl", landing);
        }
    }

    /** The advertiser's report that the user did what the advertisement asked: its reward goes to the balance, once. */
    private Object offerwallConversion(Call call) throws Exception {
        JSONObject ad = find(offerwalls, "advertiseID", call.arg("advertiseID"), "광고");
        JSONObject journey = journey(call);
        synchronized (journey) {
            if (journey.optInt("journeyState") >= 3) throw new ApiError(400, "err_fail_conversion_already", "이미 적립된 광고입니다.");
            if (call.arg("clickID").isEmpty() || !call.arg("clickID").equals(journey.optString("clickID"))) {
                throw new ApiError(400, "err_fail_conversion_invalid", "참여 기록이 없습니다.");
            }
            journey.put("journeyState", 3);
            synchronized (call.user) {
                changeCash(call.user, ad.getInt("reward"), 1, "오퍼월", ad.getString("title"));
            }
        }
        return new JSONObject();
    }

    private Object offerwallClose(Call call) throws Exception {
        JSONObject journey = journey(call);
        synchronized (journey) {
            int state = journey.optInt("journeyState");
            if (state != 1 && state != 2) throw new ApiError(400, "err_fail_close", "참여 중인 광고만 삭제할 수 있습니다.");
            journey.put("journeyState", 4);
        }
        return new JSONObject();
    }

    // ---- news pick ----------------------------------------------------------------------------

    /** The news articles, newest first (newsID, title, image, description, author, pubDate, link). */
    public final JSONArray news = new JSONArray();
    private final Map<String, java.util.Set<String>> newsRewarded = new ConcurrentHashMap<>();

    private java.util.Set<String> rewardedNews(User user) {
        return newsRewarded.computeIfAbsent(user.userID, k -> ConcurrentHashMap.newKeySet());
    }

    private JSONObject article(String newsID) throws Exception {
        return find(news, "newsID", newsID, "기사");
    }

    private Object newsList(Call call) throws Exception {
        JSONObject setting = settings.getJSONObject("news");
        int size = setting.getInt("pageSize");
        int page = Math.max(1, call.args.optInt("page", 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(news.length(), page * size); i++) items.put(news.getJSONObject(i));
        return new JSONObject().put("page", page).put("scroll", setting.getInt("scroll")).put("cash", setting.getInt("cash"))
                .put("hasMore", page * size < news.length()).put("items", items);
    }

    private JSONObject newsContent(User user, JSONObject article) throws Exception {
        return new JSONObject().put("newsID", article.getString("newsID")).put("title", article.getString("title"))
                .put("link", article.getString("link")).put("isReward", rewardedNews(user).contains(article.getString("newsID")));
    }

    /** Pays a read article's cash, once per article. */
    private Object newsReward(Call call) throws Exception {
        JSONObject article = article(call.arg("newsID"));
        if (!rewardedNews(call.user).add(article.getString("newsID"))) throw new ApiError(400, "err_already_rewarded", "이미 적립된 기사입니다.");
        synchronized (call.user) {
            changeCash(call.user, settings.getJSONObject("news").getInt("cash"), 1, "뉴스픽", article.getString("title"));
        }
        return newsContent(call.user, article);
    }

    // ---- pick and inventory -------------------------------------------------------------------

    /** The pick categories, each with its items (type 1 pick, 3 purchase: an absolute item always wins). */
    public final JSONArray pickCategories = new JSONArray();
    /** The chance that a pick of a non-absolute item wins. */
    public volatile double pickWinChance = 0.1;
    private final java.util.Random random = new java.util.Random();
    private final JSONArray winners = new JSONArray();
    private final Map<String, List<JSONObject>> inventories = new ConcurrentHashMap<>();

    private static JSONObject pickable(String id, String title, String brand, int amount, boolean absolute) throws Exception {
        return new JSONObject().put("pickItemID", id).put("title", title).put("imageUrl", "").put("description", title + " 교환권")
                .put("amount", amount).put("promotionAmount", 0).put("brandName", brand).put("nickname", "").put("entryCount", 0)
                .put("winDateTime", "").put("absolute", absolute).put("extendedData", "");
    }

    private JSONObject pickItem(String pickItemID) throws Exception {
        for (int i = 0; i < pickCategories.length(); i++) {
            JSONArray items = pickCategories.getJSONObject(i).getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                if (items.getJSONObject(j).getString("pickItemID").equals(pickItemID)) return items.getJSONObject(j);
            }
        }
        throw new ApiError(404, "err_not_found_pick_item", "상품을 찾을 수 없습니다.");
    }

    private Object pickItems(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < pickCategories.length(); i++) {
            JSONObject category = pickCategories.getJSONObject(i);
            if (!call.arg("type").isEmpty() && category.getInt("type") != Integer.parseInt(call.arg("type"))) continue;
            if (!call.arg("categoryID").isEmpty() && !category.getString("categoryID").equals(call.arg("categoryID"))) continue;
            list.put(category);
        }
        return list;
    }

    private Object pickWinners(Call call) throws Exception {
        JSONArray list = new JSONArray();
        int offset = call.args.optInt("offset", 0), limit = call.args.optInt("limit", 50);
        synchronized (winners) {
            for (int i = winners.length() - 1, skipped = 0; i >= 0 && list.length() < limit; i--) {
                JSONObject winner = winners.getJSONObject(i);
                if (!call.arg("pickItemID").isEmpty() && !winner.getString("pickItemID").equals(call.arg("pickItemID"))) continue;
                if (skipped++ >= offset) list.put(winner);
            }
        }
        return list;
    }

    /** A pick spends the item's amount of cash; a win puts the item in the user's inventory. */
    private Object pick(Call call) throws Exception {
        JSONObject item = pickItem(call.arg("pickItemID"));
        boolean win;
        synchronized (call.user) {
            if (call.user.cash < item.getInt("amount")) throw new ApiError(400, "err_not_enough_cash", "캐시가 부족합니다.");
            changeCash(call.user, -item.getInt("amount"), 2, "픽", item.getString("title"));
            synchronized (item) {
                item.put("entryCount", item.getInt("entryCount") + 1);
                win = item.getBoolean("absolute") || random.nextDouble() < pickWinChance;
                if (win) item.put("nickname", call.user.profile.optString("nickname")).put("winDateTime", iso(now()));
            }
        }
        if (win) {
            String storeID = UUID.randomUUID().toString().replace("-", "");
            inventoryOf(call.user).add(new JSONObject().put("storeID", storeID).put("inventoryID", storeID).put("itemID", item.getString("pickItemID"))
                    .put("type", 1).put("name", item.getString("title")).put("imageUrl", item.getString("imageUrl")).put("status", 1)
                    .put("isUsed", false).put("isDisplay", true).put("expireDateTime", iso(now() + 30 * 86_400_000L))
                    .put("description", item.getString("description")).put("usage", "매장에서 바코드를 보여 주세요.")
                    .put("productID", item.getString("pickItemID")).put("pinNumber", String.format(Locale.ROOT, "%012d", Math.abs(storeID.hashCode())))
                    .put("voucherUsed", false));
            synchronized (winners) {
                winners.put(new JSONObject().put("rewardID", storeID).put("pickItemID", item.getString("pickItemID"))
                        .put("rewardText", item.getString("title")).put("nickname", call.user.profile.optString("nickname")).put("createDateTime", iso(now())));
            }
        }
        return new JSONObject().put("isWin", win).put("balance", call.user.cash);
    }

    private List<JSONObject> inventoryOf(User user) {
        return inventories.computeIfAbsent(user.userID, k -> new CopyOnWriteArrayList<>());
    }

    private JSONObject inventoryItem(User user, String storeID) throws Exception {
        for (JSONObject item : inventoryOf(user)) {
            if (item.getString("storeID").equals(storeID)) return item;
        }
        throw new ApiError(404, "err_not_found_item", "보관함에 없는 상품입니다.");
    }

    /** Opening a voucher shows its barcode (status checked); completing it marks it used. */
    private Object useItem(Call call, boolean complete) throws Exception {
        JSONObject item = inventoryItem(call.user, call.arg("storeID"));
        synchronized (item) {
            if (item.getBoolean("voucherUsed")) throw new ApiError(400, "err_already_used", "이미 사용한 상품입니다.");
            if (complete && !item.getBoolean("isUsed")) throw new ApiError(400, "err_not_opened", "바코드를 먼저 확인해 주세요.");
            item.put("isUsed", true).put("status", complete ? 3 : 2);
            if (complete) item.put("voucherUsed", true);
        }
        return new JSONObject();
    }

    // ---- notices ------------------------------------------------------------------------------

    /** The notices (noticeID, subject, body, readCount, displayTop, noticeDateTime, lastUpdateDateTime). */
    public final JSONArray notices = new JSONArray();

    private Object noticeList(Call call) throws Exception {
        JSONArray list = new JSONArray();
        int offset = call.args.optInt("offset", 0), limit = call.args.optInt("limit", 50);
        for (int i = offset; i < Math.min(notices.length(), offset + limit); i++) list.put(notices.getJSONObject(i));
        return list;
    }

    private Object notice(Call call) throws Exception {
        JSONObject notice = find(notices, "noticeID", call.arg("noticeID"), "공지");
        synchronized (notice) {
            notice.put("readCount", notice.getInt("readCount") + 1);
        }
        return notice;
    }
}
