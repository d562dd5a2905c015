package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server replacement's 4399 part: a 4399 order carries ext.mark, the order's mark for the
 * standalone recharge.
 */
public final class M4399ChannelAnswers {

    private M4399ChannelAnswers() {
    }

    public static JSONObject payExt(JSONObject order, JSONObject config) throws JSONException {
        return new JSONObject().put("mark", order.getString("order_id"));
    }
}
