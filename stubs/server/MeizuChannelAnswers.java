package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * The server replacement's Meizu part: the order fields the Meizu pay needs, signed with the
 * app key of the channel's config.
 */
public final class MeizuChannelAnswers {

    private MeizuChannelAnswers() {
    }

    public static JSONObject payExt(JSONObject order, JSONObject config) throws Exception {
        JSONObject packageCfg = config.getJSONObject("package_cfg");
        String price = order.getString("amount");
        JSONObject ext = new JSONObject()
                .put("app_id", packageCfg.getString("app_id"))
                .put("cp_order_id", order.getString("order_id"))
                .put("uid", order.getString("user_id"))
                .put("product_id", order.getString("cp_product_id"))
                .put("product_subject", order.getString("product_name"))
                .put("product_body", order.getString("product_desc"))
                .put("product_unit", "个")
                .put("buy_amount", 1)
                .put("product_per_price", price)
                .put("total_price", price)
                .put("create_time", System.currentTimeMillis())
                .put("pay_type", order.getInt("pay_type"))
                .put("user_info", order.getString("callback_info"))
                .put("sign_type", "md5");
        String signSource = ext.getString("app_id") + ext.getString("cp_order_id") + price + packageCfg.getString("app_key");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signSource.getBytes(StandardCharsets.UTF_8));
        return ext.put("sign", String.format("%032x", new BigInteger(1, md5)));
    }
}
