package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Vivo's part of the server replacement. A Vivo order names the server's vivo notice address as
 * its notify url and carries an ext object. The payment notice vivo sends there is checked the way
 * vivo signs: its fields but signature and signMethod, empty ones left out, sorted by name and
 * joined as k=v&amp;..., then md5(app key) appended and the whole md5'd (lower-case hex), the app
 * key being package_cfg.app_key of the Vivo config. A notice so signed, for a known order and its
 * amount, makes the order paid; the answer is "success", or "fail" with the reason.
 */
public final class VivoChannelAnswers {

    private static final String CONFIG = "stubs/server/config/VivoChannel.json";
    private static final String PATH = "/vivo/notify";

    private VivoChannelAnswers() {
    }

    /** Serves the notice address beside the server's own. */
    static void listen(HttpServer http, final FusionServer server) {
        try {
            http.removeContext(PATH);
        } catch (IllegalArgumentException notThere) {
            // first start
        }
        http.createContext(PATH, exchange -> notice(exchange, server));
    }

    /** A Vivo order names the vivo notice address as its notify url, and its ext has the cp id. */
    public static JSONObject payExt(JSONObject order, JSONObject config) throws Exception {
        order.put("sdk_notify_url", order.getString("sdk_notify_url").replaceAll("/$", "") + PATH);
        return new JSONObject().put("cp_id", config.getJSONObject("package_cfg").getString("cp_id"));
    }

    private static void notice(HttpExchange exchange, FusionServer server) throws IOException {
        String answer;
        try {
            Map<String, String> form = new TreeMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JSONObject order = server.orders().get(form.get("cpOrderNumber"));
            String appKey = config().getJSONObject("package_cfg").getString("app_key");
            if (!sign(form, appKey).equals(form.get("signature"))) {
                answer = "fail: signature";
            } else if (order == null) {
                answer = "fail: no such order";
            } else if (!order.optString("amount").equals(form.get("orderAmount"))) {
                answer = "fail: amount";
            } else {
                server.markPaid(form.get("cpOrderNumber"));
                answer = "success";
            }
        } catch (Exception e) {
            answer = "fail: " + e;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.equals("success") ? 200 : 400, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sign(Map<String, String> sorted, String appKey) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            String name = entry.getKey();
            if (!entry.getValue().isEmpty() && !name.equalsIgnoreCase("signature")
                    && !name.equalsIgnoreCase("signMethod")) {
                text.append(text.length() > 0 ? "&" : "").append(name).append('=').append(entry.getValue());
            }
        }
        return md5(text + md5(appKey));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject config() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(CONFIG).toPath()), StandardCharsets.UTF_8));
    }
}
