package server;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Samsung channel's part of the server replacement: a new order gets the pay SDK's order
 * fields ({@code ext}), computed from the order and the channel's package_cfg.
 */
final class SamsungAnswers {

    private static final String CHANNEL = "SamsungSdkAdapter";

    private SamsungAnswers() {
    }

    /** Puts ext on an order the Samsung channel asked for: price in yuan, the app's keys from the config. */
    static void addExt(JSONObject p, JSONObject order) throws JSONException {
        if (!p.optString("channel_sdk").endsWith("." + CHANNEL)) {
            return;
        }
        JSONObject cfg;
        try {
            File file = new File("stubs/server/config/" + CHANNEL + ".json");
            cfg = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getJSONObject("package_cfg");
        } catch (IOException e) {
            throw new JSONException("no config: " + e);
        }
        JSONObject ext = new JSONObject()
                .put("appid", cfg.getString("app_id"))
                .put("waresid", cfg.getInt("waresid"))
                .put("cporderid", order.getString("order_id"))
                .put("appuserid", order.getString("user_id"))
                .put("notifyurl", order.getString("sdk_notify_url"))
                .put("price", new BigDecimal(order.getString("amount")).movePointLeft(2).toPlainString())
                .put("cpprivateinfo", order.getString("callback_info"))
                .put("waresname", order.getString("product_name"))
                .put("private_key", cfg.getString("private_key"));
        order.put("ext", ext);
    }
}
