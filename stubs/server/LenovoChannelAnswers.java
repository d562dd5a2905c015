package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Lenovo channel's part of the server replacement: a new order gets the pay SDK's order
 * fields ({@code ext}) from the order and the channel's package_cfg, for iAppPay when the game is
 * standalone (is_online 0) and for the Lenovo game SDK when it is online.
 */
public final class LenovoChannelAnswers {

    private LenovoChannelAnswers() {
    }

    /** Price in fen in both shapes; the app's keys go with the standalone shape only. */
    public static JSONObject payExt(JSONObject order, JSONObject config) throws JSONException {
        JSONObject cfg = config.getJSONObject("package_cfg");
        JSONObject ext = new JSONObject()
                .put("appid", cfg.getString("app_id"))
                .put("notifyurl", order.getString("sdk_notify_url"))
                .put("cpprivateinfo", order.getString("callback_info"));
        if (config.optInt("is_online") == 0) {
            return ext.put("waresid", cfg.getInt("waresid"))
                    .put("cporderid", order.getString("order_id"))
                    .put("appuserid", order.getString("user_id"))
                    .put("price", order.getString("amount"))
                    .put("waresname", order.getString("product_name"))
                    .put("private_key", cfg.getString("private_key"))
                    .put("public_key", cfg.getString("public_key"));
        }
        return ext.put("waresid", cfg.getString("waresid"))
                .put("Exorderno", order.getString("order_id"))
                .put("price", Integer.parseInt(order.getString("amount")));
    }
}
