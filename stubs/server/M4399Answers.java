package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the 4399 channel asks of the server beyond the common answers: the backend's game-type
 * switch on its config (online or standalone) and the ext.mark of its orders.
 */
public final class M4399Answers {

    private static final String CHANNEL = "M4399Channel";
    private static Integer isOnline;

    private M4399Answers() {
    }

    /** The backend's game-type switch for 4399: 1 online, 0 standalone; null keeps the data file's. */
    public static synchronized void setOnline(Integer value) {
        isOnline = value;
    }

    static synchronized void reset() {
        isOnline = null;
    }

    /** The config of the channel that asks, with the switch applied for 4399. */
    static synchronized JSONObject config(String channel, JSONObject config) throws JSONException {
        if (CHANNEL.equals(channel) && isOnline != null) {
            config.put("is_online", isOnline.intValue());
        }
        return config;
    }

    /** A 4399 order carries ext.mark, the order's mark for the standalone recharge. */
    static void order(JSONObject p, JSONObject order) throws JSONException {
        String sdk = p.optString("channel_sdk");
        if (CHANNEL.equals(sdk.substring(sdk.lastIndexOf('.') + 1))) {
            order.put("ext", new JSONObject().put("mark", order.getString("order_id")));
        }
    }
}
