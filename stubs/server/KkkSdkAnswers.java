package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server replacement's part for the app's own channel (KKK): the logins it refuses, the KKK init
 * from the config's kkk_cfg, the pay page of an order (its address carries the order, see
 * PayUrlBuilder) and the order check, answered as pay/check.
 */
public final class KkkSdkAnswers {

    private KkkSdkAnswers() {
    }

    public static JSONObject channelAnswer(String api, JSONObject p, JSONObject config, FusionServer server)
            throws JSONException {
        switch (api) {
            case "user/login":
                return login(p, config, server);
            case "kkk/init":
                JSONObject kkk = config == null ? null : config.optJSONObject("kkk_cfg");
                return kkk == null ? FusionServer.answer("4001", "未配置KKK参数", new JSONObject()) : FusionServer.answer("200", "成功", kkk);
            case "kkk/pay_page":
                return payPage(p.optJSONObject("pay_info"), server);
            case "kkk/order_check":
                return server.check(p);
            default:
                return null;
        }
    }

    /** A KKK order has no channel part: the SDK makes its pay page (PayUrlBuilder). */
    public static JSONObject payExt(JSONObject order, JSONObject config) {
        return null;
    }

    /**
     * A KKK login the server refuses: a banned account (kkk_cfg.banned_users) gets 2001; a saved
     * account logging in again (its bind_type empty: the client keeps none) that the server doesn't
     * know (any more) gets 1000. Others log in as usual (null).
     */
    private static JSONObject login(JSONObject p, JSONObject config, FusionServer server) throws JSONException {
        String userId = p.optString("channel_user_id");
        JSONObject kkk = config == null ? null : config.optJSONObject("kkk_cfg");
        JSONArray banned = kkk == null ? null : kkk.optJSONArray("banned_users");
        for (int i = 0; banned != null && i < banned.length(); i++) {
            if (banned.getString(i).equals(userId)) {
                return FusionServer.answer("2001", "该账号已被封禁，请联系客服", new JSONObject());
            }
        }
        if (p.has("bind_type") && p.optString("bind_type").isEmpty() && !server.users().containsKey(userId)) {
            return FusionServer.answer("1000", "登录状态已失效，请重新登录", new JSONObject());
        }
        return null;
    }

    /** The page's order must be the server's order, for that player and amount. */
    private static JSONObject payPage(JSONObject info, FusionServer server) throws JSONException {
        JSONObject order = info == null ? null : server.orders().get(info.optString("rh_order_id"));
        if (order == null) {
            return FusionServer.answer("4004", "订单不存在", new JSONObject());
        }
        if (!order.optString("uuid").equals(info.optString("uuid"))
                || !order.optString("amount").equals(info.optString("amount"))) {
            return FusionServer.answer("4005", "订单信息不符", new JSONObject());
        }
        return FusionServer.answer("200", "成功", order);
    }
}
