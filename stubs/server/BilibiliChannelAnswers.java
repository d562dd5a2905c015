package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * The server replacement's Bilibili part: a new order's sign for the Bilibili pay, md5 of the
 * player's uid, the order id, the amount and the notify url with the app key of the channel's config.
 */
public final class BilibiliChannelAnswers {

    private BilibiliChannelAnswers() {
    }

    public static JSONObject payExt(JSONObject order, JSONObject config) throws Exception {
        String signed = order.getString("user_id") + "&" + order.getString("order_id") + "&"
                + order.getString("amount") + "&" + order.getString("sdk_notify_url") + "&"
                + config.getJSONObject("package_cfg").getString("app_key");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("verify_sign", String.format("%032x", new BigInteger(1, md5)));
    }
}
