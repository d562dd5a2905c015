package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the Baidu single-player channel needs beyond the common order: the platform's product id
 * and, in ext, the pass-through text ("extend") the platform's payment notice brings back to
 * match the order, which is the order id.
 */
public final class BaiduChannel2Answers {

    private BaiduChannel2Answers() {
    }

    public static JSONObject payExt(JSONObject order, JSONObject config) throws JSONException {
        order.put("product_id", order.getString("cp_product_id"));
        return new JSONObject().put("extend", order.getString("order_id"));
    }
}
