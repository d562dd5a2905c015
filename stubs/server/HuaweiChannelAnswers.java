package server;

import com.huawei.android.hms.agent.pay.PaySignUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Huawei's part of the server replacement: a new order's {@code ext}, what HMS pay needs from the
 * merchant. The merchant comes from the channel's config (package_cfg), the reserved field is the
 * order id (HMS hands it back with its payment notice), and the public key is the one of HMS pay,
 * which the app checks pay results with.
 */
public final class HuaweiChannelAnswers {

    private HuaweiChannelAnswers() {
    }

    public static JSONObject payExt(JSONObject order, JSONObject config) throws JSONException {
        JSONObject merchant = config.getJSONObject("package_cfg");
        return new JSONObject().put("merchantId", merchant.getString("merchant_id"))
                .put("merchantName", merchant.getString("merchant_name"))
                .put("sysReserved", order.getString("order_id"))
                .put("pay_public_key", PaySignUtil.publicKey());
    }
}
