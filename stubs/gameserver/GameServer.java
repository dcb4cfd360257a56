// Stand-in for the game's server: a small HTTP server on 127.0.0.1 that answers the paths the SDK
// posts to, checks their sign, and keeps accounts, orders and queued events in memory.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Port and secretKey come from the SDK config asset, the init switches from settings.json beside
 * this file (paths relative to the project root). A string setting may hold "{server}", which is
 * replaced by this server's base URL. Every error answer has code 0, a bad sign code -1.
 */
public final class GameServer {
    private static final String CONFIG_FILE = "src/main/assets/hy_sdk_config.json";
    private static final String SETTINGS_FILE = "stubs/gameserver/settings.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A request as received: its path and its JSON body (sign included). */
    public static final class Request {
        public final String path;
        public final JsonObject body;

        Request(String path, JsonObject body) {
            this.path = path;
            this.body = body;
        }
    }

    private static final class Account {
        String uid, account, accountName, password, key;
        int type, state;
        JsonObject auth;
    }

    private static final class Order {
        String orderNo, uid, propId, title, purchaseToken;
        JsonObject product;
        boolean web, paid;
    }

    private static HttpServer server;
    private static int port = 18080;
    private static String secretKey = "test-secret-key";
    private static JsonObject settings = new JsonObject();
    private static final Map<String, String> failNext = new HashMap<>();
    private static final List<Request> requests = new ArrayList<>();
    private static final List<JsonObject> logEvents = new ArrayList<>();
    private static final List<String> initTokens = new ArrayList<>();
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    /** "guest:tmp_uid", "email:x", "facebook:id", "google:id", "account:name" to uid. */
    private static final Map<String, String> logins = new HashMap<>();
    /** Login token to uid. */
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, List<JsonObject>> events = new HashMap<>();
    private static final Map<String, String> googleCodes = new HashMap<>();
    private static int nextUid = 100001;
    private static int nextOrder = 1;
    private static String lastWebOrder;

    static {
        JsonObject config = readJson(CONFIG_FILE);
        if (config.has("secretKey")) secretKey = str(config, "secretKey");
        if (config.has("serverUrl")) port = Math.max(URI.create(str(config, "serverUrl")).getPort(), 80);
        resetSettings();
    }

    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("game server cannot listen on 127.0.0.1:" + port, e);
        }
        server.createContext("/", GameServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static int port() {
        return port;
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Overrides one setting (an init switch, "products", "area_channel" or "queued_events") until resetSettings. */
    public static synchronized void setSetting(String key, Object value) {
        settings.add(key, GSON.toJsonTree(value));
    }

    /** Reloads settings.json and drops any forced error. */
    public static synchronized void resetSettings() {
        settings = readJson(SETTINGS_FILE);
        failNext.clear();
    }

    /** Forgets accounts, orders, events and records, and reloads the settings. */
    public static synchronized void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{accounts, logins, sessions, orders, events, googleCodes}) m.clear();
        requests.clear();
        logEvents.clear();
        initTokens.clear();
        lastWebOrder = null;
        resetSettings();
    }

    /** The next request to this path (e.g. "/v1/AppSdk/init") gets an error with this msg. */
    public static synchronized void failNext(String path, String msg) {
        failNext.put(path, msg);
    }

    public static synchronized boolean markWebOrderPaid(String orderNo) {
        Order o = orders.get(orderNo);
        if (o == null || !o.web) return false;
        o.paid = true;
        return true;
    }

    /** Order number of the latest /v1/WebUser/H5Link order, or null. */
    public static synchronized String lastWebOrder() {
        return lastWebOrder;
    }

    /** Queues an event for /v1/Report/Query; params may be null. */
    public static synchronized void queueEvent(String uid, String type, Map<String, ?> params) {
        JsonObject e = params == null ? new JsonObject() : GSON.toJsonTree(params).getAsJsonObject();
        e.addProperty("type", type);
        events.computeIfAbsent(uid, k -> new ArrayList<>()).add(e);
    }

    public static synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public static synchronized List<Request> requests(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(path)) list.add(r);
        return list;
    }

    /** Bodies of /v1/LogHandle/Common requests, "data" parsed into an object, sign removed. */
    public static synchronized List<JsonObject> logEvents() {
        return new ArrayList<>(logEvents);
    }

    public static void main(String[] args) {
        start();
        System.out.println("[gameserver] listening on " + baseUrl());
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!"POST".equals(ex.getRequestMethod())) {
                System.out.println("[gameserver] GET " + ex.getRequestURI());
                String page = page(path, query(ex.getRequestURI().getRawQuery()));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "Not found" : page);
                return;
            }
            JsonObject body = parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            requests.add(new Request(path, body));
            System.out.println("[gameserver] POST " + path + " " + masked(body));
            JsonObject answer = answer(path, body);
            System.out.println("[gameserver]   -> code " + answer.get("code") + " " + answer.get("msg"));
            send(ex, 200, "application/json", ascii(GSON.toJson(answer)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "server error");
        }
    }

    private static JsonObject answer(String path, JsonObject b) {
        if (!b.has("sign") || !sign(b).equals(str(b, "sign"))) return obj("code", -1, "msg", "sign error");
        String forced = failNext.remove(path);
        if (forced != null) return error(forced);
        switch (path) {
            case "/v1/AppSdk/init": return init();
            case "/v1/User/Login": return login(b);
            case "/v1/Account/bind": return bind(b);
            case "/v1/AppGame/sendResetLink": return resetLink(b);
            case "/v1/Account/unsubscribe": return setState(b, 1);
            case "/v1/Account/subscribe": return setState(b, 0);
            case "/v1/Order/prePay": return prePay(b);
            case "/v1/Notify/Google": return notifyGoogle(b);
            case "/v1/LogHandle/Common": return logHandle(b);
            case "/v1/Report/Query": return reportQuery(b);
            case "/v1/Report/Finish": return reportFinish(b);
            case "/v1/WebUser/H5Link": return h5Link(b);
            case "/v1/WebPayment/H5orderStatus": return h5Status(b);
            case "/v1/user/Auth": return auth(b);
            case "/v1/AppServer/Area": return ok(obj("channel", str(settings, "area_channel")));
            case "/v1/FbChange/getFbCode": return googleCode(b);
            default: return error("unknown path " + path);
        }
    }

    /** MD5 of the params sorted by key as k=v&k=v (values as the client's String.valueOf) plus the key. */
    static String sign(JsonObject body) {
        List<String> keys = new ArrayList<>(body.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            if (sb.length() > 0) sb.append('&');
            sb.append(k).append('=').append(text(body.get(k)));
        }
        return md5(sb.append(secretKey).toString());
    }

    /** A value as the client's toString gave it: nested objects as a Java Map, arrays as a List. */
    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "null";
        if (e.isJsonPrimitive()) return e.getAsString();
        List<String> parts = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) parts.add(text(x));
            return "[" + String.join(", ", parts) + "]";
        }
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) parts.add(x.getKey() + "=" + text(x.getValue()));
        return "{" + String.join(", ", parts) + "}";
    }

    private static JsonObject init() {
        String token = randomHex();
        initTokens.add(token);
        JsonObject d = new JsonObject();
        for (Map.Entry<String, JsonElement> e : settings.entrySet()) {
            if (!Arrays.asList("products", "area_channel", "queued_events").contains(e.getKey())) d.add(e.getKey(), resolve(e.getValue()));
        }
        d.addProperty("token", token);
        return ok(d);
    }

    private static JsonObject login(JsonObject b) {
        if (!initTokens.contains(str(b, "token"))) return error("Invalid token, please restart the game");
        String type = str(b, "loginType");
        String email = str(b, "email").trim().toLowerCase(), pwd = str(b, "password"), id = str(b, "third_uid");
        Account a;
        boolean isNew = false;
        if (type.equals("visitor")) {
            if (str(b, "tmp_uid").isEmpty()) return error("Missing device id");
            a = find("guest:" + str(b, "tmp_uid"));
            if (isNew = a == null) a = create(0, "guest:" + str(b, "tmp_uid"), null, "Guest");
        } else if (type.equals("email")) {
            if (email.isEmpty()) return error("Please enter your email");
            if (pwd.isEmpty()) return error("Please enter your password");
            a = find("email:" + email);
            if ("1".equals(str(b, "is_register"))) {
                if (a != null) return error("This email is already registered");
                a = create(1, "email:" + email, email, null);
                a.password = pwd;
                isNew = true;
            } else if (a == null) {
                return error("This email is not registered");
            } else if (!pwd.equals(a.password)) {
                return error("Wrong email or password");
            }
        } else if (type.equals("facebook") || type.equals("google")) {
            if (id.isEmpty() || str(b, "third_token").isEmpty()) return error("Third-party login failed");
            a = find(type + ":" + id);
            if (isNew = a == null) a = create(type.equals("facebook") ? 2 : 3, type + ":" + id, type + "_" + id, type.equals("facebook") ? "Facebook" : "Google");
        } else if (type.equals("quick")) {
            a = find("account:" + str(b, "account"));
            if (a == null || !a.key.equals(pwd)) return error("Login expired, please log in again");
        } else {
            return error("Unsupported loginType " + type);
        }
        String token = randomHex();
        sessions.put(token, a.uid);
        return ok(accountData(a, token, isNew, type));
    }

    private static JsonObject bind(JsonObject b) {
        Account a = session(b);
        if (a == null) return error("Login expired, please log in again");
        String type = str(b, "bindType");
        String id = type.equals("email") ? str(b, "email").trim().toLowerCase() : str(b, "third_uid");
        if (id.isEmpty()) return error("Missing account to bind");
        if (type.equals("email") && str(b, "password").isEmpty()) return error("Please enter your password");
        // the index is the account type the client knows: 1 email, 2 facebook, 3 google, 6 vk, 7 huawei
        int accountType = Arrays.asList("", "email", "facebook", "google", "", "", "vk", "huawei").indexOf(type);
        if (accountType < 1) return error("Unsupported bindType " + type);
        String owner = logins.get(type + ":" + id);
        if (owner != null) return error("This account is already bound to " + (owner.equals(a.uid) ? "you" : "another user"));
        a.type = accountType;
        a.account = type.equals("email") ? id : type + "_" + id;
        a.accountName = type.equals("email") ? id : type + " " + a.uid;
        if (type.equals("email")) a.password = str(b, "password");
        link(a, type + ":" + id);
        return ok(accountData(a, str(b, "token"), false, "bind"));
    }

    private static JsonObject resetLink(JsonObject b) {
        if (!initTokens.contains(str(b, "token"))) return error("Invalid token, please restart the game");
        String email = str(b, "email").trim().toLowerCase();
        if (email.isEmpty()) return error("Please enter your email");
        if (find("email:" + email) == null) return error("This email is not registered");
        return ok(obj("email", email), "A reset link has been sent to " + email);
    }

    private static JsonObject setState(JsonObject b, int state) {
        Account a = session(b);
        if (a == null) return error("Login expired, please log in again");
        a.state = state;
        return ok(obj("uid", a.uid, "accountState", state));
    }

    private static JsonObject prePay(JsonObject b) {
        Account a = session(b);
        if (a == null) return error("Login expired, please log in again");
        Order o = newOrder(a.uid, b, false);
        if (o == null) return error("Unknown product " + str(b, "prop_id"));
        return ok(obj("order_no", o.orderNo, "product_id", productId(o), "amount", str(o.product, "amount")));
    }

    private static JsonObject notifyGoogle(JsonObject b) {
        Order o = orders.get(str(b, "order_no"));
        if (o == null || o.web) return error("Order not found");
        if (b.has("uid") && !str(b, "uid").equals(o.uid)) return error("Order belongs to another user");
        if (!str(b, "prop_id").equals(o.propId)) return error("Product does not match the order");
        String token = str(b, "purchase_token");
        if (token.isEmpty()) return error("Missing purchase");
        JsonObject original = parse(str(b, "original"));
        if (original.has("productId") && !str(original, "productId").equals(productId(o))) return error("Purchase does not match the order");
        if (o.paid && !token.equals(o.purchaseToken)) return error("Order already paid");
        o.paid = true;
        o.purchaseToken = token;
        return ok(obj("order_no", o.orderNo, "is_gift", o.product.has("is_gift") ? o.product.get("is_gift").getAsInt() : 0,
                "product_event", str(o.product, "product_event"), "amount", Double.parseDouble(str(o.product, "amount")),
                "amount_usd", Double.parseDouble(str(o.product, "amount_usd"))));
    }

    private static JsonObject logHandle(JsonObject b) {
        JsonObject e = b.deepCopy();
        e.remove("sign");
        e.add("data", parse(str(b, "data")));
        logEvents.add(e);
        return ok(new JsonObject());
    }

    private static JsonObject reportQuery(JsonObject b) {
        Account a = session(b);
        if (a == null) return error("Login expired, please log in again");
        JsonArray list = new JsonArray();
        for (JsonObject e : events.getOrDefault(a.uid, Collections.emptyList())) list.add(e.deepCopy());
        return ok(list);
    }

    private static JsonObject reportFinish(JsonObject b) {
        Account a = session(b);
        if (a == null) return error("Login expired, please log in again");
        Iterator<JsonObject> it = events.getOrDefault(a.uid, new ArrayList<>()).iterator();
        while (it.hasNext()) {
            if (str(it.next(), "type").equals(str(b, "eventId"))) {
                it.remove();
                return ok(new JsonObject());
            }
        }
        return error("Event not found");
    }

    private static JsonObject h5Link(JsonObject b) {
        if (!accounts.containsKey(str(b, "uid"))) return error("Please log in first");
        Order o = newOrder(str(b, "uid"), b, true);
        if (o == null) return error("Unknown product " + str(b, "prop_id"));
        lastWebOrder = o.orderNo;
        return ok(obj("redirect_url", baseUrl() + "/InPay?order_no=" + o.orderNo, "order_no", o.orderNo));
    }

    private static JsonObject h5Status(JsonObject b) {
        Order o = orders.get(str(b, "order_no"));
        if (o == null || !o.web) return error("Order not found");
        return ok(obj("order_no", o.orderNo, "status", o.paid ? 1 : 0, "amount_usd", str(o.product, "amount_usd"),
                "pay_amount", str(o.product, "amount"), "currency", str(o.product, "currency"), "order_title", o.title, "prop_id", o.propId));
    }

    private static JsonObject auth(JsonObject b) {
        Account a = accounts.get(str(b, "uid"));
        if (a == null) return error("Unknown user");
        if (str(b, "full_name").trim().isEmpty() || str(b, "phone").trim().isEmpty()) return error("Please fill in your name and phone");
        if (!str(b, "birthday").matches("\\d{4}-\\d{2}-\\d{2}")) return error("Invalid birthday");
        a.auth = b.deepCopy();
        return ok(obj("uid", a.uid));
    }

    private static JsonObject googleCode(JsonObject b) {
        String code = googleCodes.remove(str(b, "state"));
        if (code == null) return error("No authorization for this state");
        return ok(new JsonObject(), code);
    }

    private static String page(String path, Map<String, String> q) {
        Order o = orders.get(q.getOrDefault("order_no", ""));
        String order = o != null && o.web ? o.orderNo : null;
        switch (path) {
            case "/InPay":
                return order == null ? null : html("Payment", "<p>Order " + order + "</p><a id=\"return\" href=\"/pay/return?from=h5&haoyou_order_id=" + order + "\">Back to the game</a>");
            case "/pay/return":
                return html("Payment", "<p>Returning to the game...</p>");
            case "/unsubscribe":
                return html("Delete account", "<p>Your account will be deleted.</p><button onclick=\"android.cancel_confirm()\">Delete</button>"
                        + "<p id=\"res\"></p><script>function cancel_res(r){document.getElementById('res').textContent=r;android.page_finish(r);}</script>");
            case "/age_check":
                return html("Age check", "<input id=\"phone\" placeholder=\"Phone\"><input id=\"name\" placeholder=\"Full name\"><input id=\"birth\" placeholder=\"dd-MM-yyyy\">"
                        + "<button onclick=\"android.page_finish(phone.value,name.value,birth.value)\">OK</button>");
            case "/v1/FbChange/":
                if (q.containsKey("state") && q.containsKey("code")) googleCodes.put(q.get("state"), q.get("code"));
                return html("Sign-in", "<p>You can return to the game.</p>");
            default:
                return null;
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    /**
     * A null account becomes "guest_uid"; a label gives the name "label uid", else the name is the account.
     * The new account gets the setting "queued_events" queued for /v1/Report/Query.
     */
    private static Account create(int type, String loginKey, String account, String label) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.type = type;
        a.account = account != null ? account : "guest_" + a.uid;
        a.accountName = label != null ? label + " " + a.uid : a.account;
        a.key = randomHex();
        accounts.put(a.uid, a);
        link(a, loginKey);
        for (JsonElement e : settings.getAsJsonArray("queued_events")) {
            events.computeIfAbsent(a.uid, k -> new ArrayList<>()).add(e.getAsJsonObject().deepCopy());
        }
        return a;
    }

    private static void link(Account a, String key) {
        logins.put(key, a.uid);
        logins.put("account:" + a.account, a.uid);
    }

    private static Account find(String key) {
        String uid = logins.get(key);
        return uid == null ? null : accounts.get(uid);
    }

    private static Account session(JsonObject b) {
        String uid = sessions.get(str(b, "token"));
        return uid != null && uid.equals(str(b, "uid")) ? accounts.get(uid) : null;
    }

    /** "password" is the account's quick-login key, never the email password. */
    private static JsonObject accountData(Account a, String token, boolean isNew, String loginType) {
        return obj("uid", a.uid, "token", token, "account", a.account, "accountName", a.accountName, "accountType", a.type,
                "password", a.key, "isNew", isNew ? 1 : 0, "accountState", a.state, "loginType", loginType);
    }

    private static Order newOrder(String uid, JsonObject b, boolean web) {
        JsonElement products = settings.get("products");
        String propId = str(b, "prop_id");
        if (products == null || !products.getAsJsonObject().has(propId)) return null;
        Order o = new Order();
        o.orderNo = String.format("HY%d%04d", System.currentTimeMillis(), nextOrder++);
        o.uid = uid;
        o.propId = propId;
        o.product = products.getAsJsonObject().getAsJsonObject(propId);
        o.title = str(b, "prop_name").isEmpty() ? str(o.product, "title") : str(b, "prop_name");
        o.web = web;
        orders.put(o.orderNo, o);
        return o;
    }

    private static String productId(Order o) {
        return o.product.has("product_id") ? str(o.product, "product_id") : o.propId;
    }

    private static JsonElement resolve(JsonElement v) {
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) return new JsonPrimitive(v.getAsString().replace("{server}", baseUrl()));
        return v.deepCopy();
    }

    private static JsonObject ok(JsonElement d) {
        return ok(d, "success");
    }

    private static JsonObject ok(JsonElement d, String msg) {
        return obj("code", 1, "msg", msg, "d", d);
    }

    private static JsonObject error(String msg) {
        return obj("code", 0, "msg", msg);
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String masked(JsonObject b) {
        JsonObject c = b.deepCopy();
        for (String k : new String[]{"password", "third_token"}) if (c.has(k)) c.addProperty(k, "***");
        return c.toString();
    }

    /** Non-ASCII as \\u escapes, since the client reads answers in the platform charset. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) sb.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return sb.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            String[] kv = part.split("=", 2);
            try {
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException ignored) {
                // UTF-8 is always supported
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The text as a JSON object, or an empty object when it is not one. */
    private static JsonObject parse(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static JsonObject readJson(String file) {
        try {
            return parse(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("[gameserver] cannot read " + file + ": " + e.getMessage());
            return new JsonObject();
        }
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
