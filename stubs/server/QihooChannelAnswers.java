package server;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360's part of the server replacement: a new order's {@code ext}, what the 360 pay page needs.
 * The player is the channel user, the app user the order's role; the tokens are made for the order.
 */
public final class QihooChannelAnswers {

    private QihooChannelAnswers() {
    }

    public static JSONObject payExt(JSONObject order, JSONObject config) throws JSONException {
        String orderId = order.getString("order_id");
        String userId = order.getString("user_id");
        return new JSONObject()
                .put("token_id", UUID.nameUUIDFromBytes((userId + "/" + orderId).getBytes(StandardCharsets.UTF_8)).toString())
                .put("order_token", UUID.randomUUID().toString())
                .put("user_id", userId)
                .put("amount", order.getString("amount"))
                .put("product_name", order.getString("product_name"))
                .put("product_id", order.getString("cp_product_id"))
                .put("app_uname", order.getString("role_name"))
                .put("app_uid", order.getString("role_id"))
                .put("app_order_id", orderId)
                .put("app_ext1", order.getString("callback_info"));
    }
}
