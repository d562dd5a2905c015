package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's own server ("fusion server"), which can't be had: a small working
 * replacement on loopback, written from the SDK's callers. It takes the form POST of ct, ac, ts and
 * p (the request's JSON, AES/ECB/PKCS5 and Base64 with the manifest's key), and answers
 * {"code","message","data"} computed from the request and what it keeps: users (channel user id
 * to uuid), orders (paid only by the channel's payment notice: {@link #markPaid} or Vivo's
 * notify), roles, and every request received. The address and key come from the manifest, the
 * channel configs from stubs/server/config/&lt;channel class simple name&gt;.json, both read from
 * the working directory (the project root).
 */
public final class FusionServer {

    private static final String MANIFEST = "src/main/AndroidManifest.xml";
    private static final String CONFIG_DIR = "stubs/server/config/";
    /** Robolectric may load this class again in another sandbox: the port is bound once per JVM. */
    private static final String HTTP_KEY = "server.FusionServer.http";
    private static final String[] ORDER_FIELDS = {"cp_product_id", "product_name", "product_desc", "amount",
            "amount_type", "callback_info", "role_id", "role_name", "server_id", "server_name"};
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static FusionServer instance;

    private final String url;
    private final byte[] key;
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Set<String> roles = new HashSet<>();
    private final Map<String, List<JSONObject>> reports = new HashMap<>();
    private final Map<String, JSONObject> configs = new HashMap<>();
    /** uuid to the real name and id card it was verified with. */
    private final Map<String, JSONObject> realNames = new HashMap<>();
    private long orderCount;

    /** Starts the server once on the manifest's port and returns it. */
    public static synchronized FusionServer get() {
        if (instance == null) {
            try {
                instance = new FusionServer();
            } catch (IOException e) {
                throw new IllegalStateException("fusion server failed to start", e);
            }
        }
        return instance;
    }

    private FusionServer() throws IOException {
        String manifest = new String(Files.readAllBytes(new File(MANIFEST).toPath()), StandardCharsets.UTF_8);
        url = metaData(manifest, "CONSOLE_GAME_SERVER_URL");
        key = metaData(manifest, "CONSOLE_GAME_SERVER_KEY").getBytes(StandardCharsets.UTF_8);
        HttpServer http = (HttpServer) System.getProperties().get(HTTP_KEY);
        if (http == null) {
            int port = URI.create(url).getPort();
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.start();
            System.getProperties().put(HTTP_KEY, http);
        } else {
            http.removeContext("/");
        }
        http.createContext("/", this::handle);
        VivoChannelAnswers.listen(http, this);
    }

    private static String metaData(String manifest, String name) {
        Matcher m = Pattern.compile("android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException(name + " missing in " + MANIFEST);
        }
        return m.group(1);
    }

    // ---- state, for tests ----

    /** Channel user id to uuid. */
    public synchronized Map<String, String> users() {
        return new LinkedHashMap<>(users);
    }

    /** Order id to order; "status" is unpaid, paid or delivered (paid and answered to a check). */
    public synchronized Map<String, JSONObject> orders() {
        return new LinkedHashMap<>(orders);
    }

    /** The decrypted requests received on "ct/ac" (e.g. "ad/reward"), oldest first. */
    public synchronized List<JSONObject> reports(String api) {
        List<JSONObject> list = reports.get(api);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    /** The channel's payment notice: the order becomes paid. False for an unknown order. */
    public synchronized boolean markPaid(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        if ("unpaid".equals(order.optString("status"))) {
            put(order, "status", "paid");
        }
        return true;
    }

    /** For tests: the config answered to that channel class (simple name) until reset. */
    public synchronized void setConfig(String channel, JSONObject config) {
        configs.put(channel, config);
    }

    public synchronized void reset() {
        configs.clear();
        realNames.clear();
        users.clear();
        orders.clear();
        roles.clear();
        reports.clear();
    }

    // ---- wire ----

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : (read(exchange.getRequestBody()) + "&" + exchange.getRequestURI().getRawQuery()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(form.get("p")));
            JSONObject p = new JSONObject(new String(plain, StandardCharsets.UTF_8));
            answer = dispatch(form.get("ct") + "/" + form.get("ac"), p);
        } catch (Exception e) {
            answer = fail("400", "请求无法解析: " + e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject dispatch(String api, JSONObject p) throws Exception {
        List<JSONObject> list = reports.get(api);
        if (list == null) {
            reports.put(api, list = new ArrayList<>());
        }
        list.add(p);
        JSONObject own = channelAnswer(api, p);
        if (own != null) {
            return own;
        }
        switch (api) {
            case "init/config":
                return config(p);
            case "user/login":
                return login(p);
            case "user/real_name":
                return realName(p);
            case "pay/order":
                return order(p);
            case "pay/check":
                return check(p);
            case "pay/failed_orders":
                return failedOrders(p);
            case "pay/vivo_notify":
                String orderId = p.optString("order_id");
                return markPaid(orderId) ? ok(new JSONObject().put("order_id", orderId)) : fail("4004", "订单不存在");
            case "role/report":
                return roleReport(p);
            case "role/upgrade":
            case "ad/report":
            case "ad/click":
            case "ad/close":
            case "ad/play":
            case "ad/reward":
            case "ad/video_end":
                return ok(new JSONObject());
            default:
                return fail("404", "未知接口: " + api);
        }
    }

    /**
     * A channel's own answer, asked before the common ones: server.&lt;channel
     * class&gt;Answers.channelAnswer(api, p, config, this), when the channel has that method and it
     * answers (not null) for that api; else null.
     */
    private JSONObject channelAnswer(String api, JSONObject p) throws Exception {
        String name = channelName(p);
        try {
            return (JSONObject) Class.forName("server." + name + "Answers")
                    .getMethod("channelAnswer", String.class, JSONObject.class, JSONObject.class, FusionServer.class)
                    .invoke(null, api, p, channelConfig(name), this);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }

    // ---- endpoints ----

    private JSONObject config(JSONObject p) throws Exception {
        JSONObject config = channelConfig(channelName(p));
        return config == null ? fail("4001", "未知渠道: " + p.optString("channel_sdk")) : ok(config);
    }

    /** The asking channel's class simple name, from the request's channel_sdk. */
    private static String channelName(JSONObject p) {
        String sdk = p.optString("channel_sdk");
        return sdk.substring(sdk.lastIndexOf('.') + 1);
    }

    /** The config of a channel (class simple name): a test's, else its file's; null for none. */
    private JSONObject channelConfig(String name) throws Exception {
        if (configs.containsKey(name)) {
            return configs.get(name);
        }
        File file = new File(CONFIG_DIR + name + ".json");
        if (!name.matches("\\w+") || !file.isFile()) {
            return null;
        }
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private JSONObject login(JSONObject p) throws Exception {
        String channelUserId = p.optString("channel_user_id");
        if (channelUserId.isEmpty()) {
            return fail("4002", "缺少渠道用户id");
        }
        String uuid = users.get(channelUserId);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            users.put(channelUserId, uuid);
        }
        JSONObject data = new JSONObject().put("uuid", uuid).put("user_id", channelUserId);
        JSONObject verified = realNames.get(uuid);
        data.put("real_name_status", verified == null ? 0 : 1);
        JSONObject config = channelConfig(channelName(p));
        data.put("real_name_type", config == null ? 0 : config.optInt("real_name_type"));
        if (verified != null) {
            data.put("is_indulgence", verified.get("is_indulgence")).put("real_name", verified.get("real_name"))
                    .put("id_card", verified.get("id_card"));
        }
        data.putOpt("bind_uid", p.opt("bind_uid"));
        data.putOpt("bind_user", p.opt("bind_user"));
        return ok(data);
    }

    /** A name and id card are checked; otherwise the channel's age or adult status decides. */
    private JSONObject realName(JSONObject p) throws JSONException {
        JSONObject data = new JSONObject();
        boolean adult;
        if (p.has("real_name") || p.has("id_card")) {
            String name = p.optString("real_name");
            String idCard = p.optString("id_card").toUpperCase();
            if (!name.matches("\\p{IsHan}{2,}")) {
                return fail("4003", "请输入正确的中文姓名");
            }
            LocalDate birth = idCardBirth(idCard);
            if (birth == null) {
                return fail("4003", "身份证号码有误");
            }
            adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
            data.put("real_name", name).put("id_card", idCard);
            realNames.put(p.optString("common_user_id"), new JSONObject(data.toString()).put("is_indulgence", adult ? 0 : 1));
        } else if (p.has("age")) {
            adult = p.getInt("age") >= 18;
        } else if (p.has("adult_status")) {
            adult = p.getInt("adult_status") == 1;
        } else {
            return fail("4002", "缺少实名信息");
        }
        return ok(data.put("is_indulgence", adult ? 0 : 1));
    }

    /** The birth date of an 18-char id with a valid check character, else null. */
    private static LocalDate idCardBirth(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject order(JSONObject p) throws Exception {
        JSONObject info = p.optJSONObject("pay_info");
        if (info == null || !info.optString("amount").matches("[1-9]\\d*")) {
            return fail("4002", "订单金额错误");
        }
        String orderId = "SO" + System.currentTimeMillis() + (++orderCount);
        JSONObject order = new JSONObject().put("order_id", orderId)
                .put("user_id", p.optString("channel_user_id"))
                .put("uuid", p.optString("common_user_id"));
        for (String field : ORDER_FIELDS) {
            order.put(field, info.optString(field));
        }
        order.put("pay_type", info.optInt("pay_type")).put("type", "CNY").put("sdk_notify_url", url)
                .put("status", "unpaid");
        order.putOpt("ext", payExt(p, order));
        orders.put(orderId, order);
        return ok(new JSONObject(order.toString()));
    }

    /**
     * The channel's own part of a pay answer: server.&lt;channel class&gt;Answers.payExt(order,
     * config), when the channel has such a class; else null.
     */
    private JSONObject payExt(JSONObject p, JSONObject order) throws Exception {
        String name = channelName(p);
        Class<?> answers;
        try {
            answers = Class.forName("server." + name + "Answers");
        } catch (ClassNotFoundException e) {
            return null;
        }
        return (JSONObject) answers.getMethod("payExt", JSONObject.class, JSONObject.class)
                .invoke(null, order, channelConfig(name));
    }

    /** Unpaid answers "3001"; a paid order is answered and counts as delivered. */
    JSONObject check(JSONObject p) throws JSONException {
        JSONObject order = orders.get(p.optString("order_id"));
        if (order == null) {
            return fail("4004", "订单不存在");
        }
        if ("unpaid".equals(order.optString("status"))) {
            return fail("3001", "订单未支付");
        }
        order.put("status", "delivered");
        return ok(new JSONObject(order.toString()));
    }

    /** The player's orders that are paid but were never answered to a check. */
    private JSONObject failedOrders(JSONObject p) throws JSONException {
        JSONArray ids = new JSONArray();
        for (JSONObject order : orders.values()) {
            if ("paid".equals(order.optString("status"))
                    && order.optString("uuid").equals(p.optString("common_user_id"))) {
                ids.put(order.getString("order_id"));
            }
        }
        return ok(new JSONObject().put("order_id", ids));
    }

    /** Keeps the role; type 1 for a role first seen, 2 for one known. */
    private JSONObject roleReport(JSONObject p) throws JSONException {
        JSONObject role = p.optJSONObject("role");
        if (role == null) {
            return ok(new JSONObject());
        }
        String id = p.optString("common_user_id") + "/" + role.optString("server_id") + "/" + role.optString("role_id");
        return ok(new JSONObject().put("type", roles.add(id) ? 1 : 2));
    }

    // ---- helpers ----

    private static JSONObject ok(JSONObject data) {
        return answer("200", "成功", data);
    }

    private static JSONObject fail(String code, String message) {
        return answer(code, message, new JSONObject());
    }

    static JSONObject answer(String code, String message, JSONObject data) {
        JSONObject answer = new JSONObject();
        put(answer, "code", code);
        put(answer, "message", message);
        put(answer, "data", data);
        return answer;
    }

    private static void put(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
