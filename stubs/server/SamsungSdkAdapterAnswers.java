package server;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Samsung channel's part of the server replacement: a new order gets the pay SDK's order
 * fields ({@code ext}), computed from the order and the channel's package_cfg.
 */
public final class SamsungSdkAdapterAnswers {

    private SamsungSdkAdapterAnswers() {
    }

    /** Price in yuan, the app's keys from the config. */
    public static JSONObject payExt(JSONObject order, JSONObject config) throws JSONException {
        JSONObject cfg = config.getJSONObject("package_cfg");
        return new JSONObject()
                .put("appid", cfg.getString("app_id"))
                .put("waresid", cfg.getInt("waresid"))
                .put("cporderid", order.getString("order_id"))
                .put("appuserid", order.getString("user_id"))
                .put("notifyurl", order.getString("sdk_notify_url"))
                .put("price", new BigDecimal(order.getString("amount")).movePointLeft(2).toPlainString())
                .put("cpprivateinfo", order.getString("callback_info"))
                .put("waresname", order.getString("product_name"))
                .put("private_key", cfg.getString("private_key"));
    }
}
