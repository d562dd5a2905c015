package server;

import com.huawei.android.hms.agent.pay.PaySignUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Huawei's part of the server replacement: a new order's {@code ext}, what HMS pay needs from the
 * merchant. The merchant comes from the channel's config (package_cfg), the reserved field is the
 * order id (HMS hands it back with its payment notice), and the public key is the one of HMS pay,
 * which the app checks pay results with.
 */
final class HuaweiAnswers {

    private static final String CONFIG = "stubs/server/config/HuaweiChannel.json";

    private HuaweiAnswers() {
    }

    /** The order's answer data, with ext added for an order of the Huawei channel. */
    static JSONObject order(JSONObject p, JSONObject data) throws JSONException {
        if (!p.optString("channel_sdk").endsWith(".HuaweiChannel")) {
            return data;
        }
        JSONObject merchant;
        try {
            merchant = new JSONObject(new String(Files.readAllBytes(new File(CONFIG).toPath()),
                    StandardCharsets.UTF_8)).getJSONObject("package_cfg");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JSONObject ext = new JSONObject().put("merchantId", merchant.getString("merchant_id"))
                .put("merchantName", merchant.getString("merchant_name"))
                .put("sysReserved", data.getString("order_id"))
                .put("pay_public_key", PaySignUtil.publicKey());
        return data.put("ext", ext);
    }
}
