package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the Baidu single-player channel needs beyond the common order: the platform's product id
 * and, in ext, the pass-through text ("extend") the platform's payment notice brings back to
 * match the order, which is the order id.
 */
final class BaiduAnswers {

    private BaiduAnswers() {
    }

    static JSONObject order(JSONObject request, JSONObject answer) throws JSONException {
        JSONObject data = answer.optJSONObject("data");
        if (request.optString("channel_sdk").endsWith(".BaiduChannel2") && data != null && data.has("order_id")) {
            data.put("product_id", data.getString("cp_product_id"));
            data.put("ext", new JSONObject().put("extend", data.getString("order_id")));
        }
        return answer;
    }
}
