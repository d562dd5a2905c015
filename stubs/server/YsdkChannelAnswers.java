package server;

import org.json.JSONObject;

/**
 * The server replacement's YSDK part. A YSDK order's ext names the zone (package_cfg.zone_id of
 * the config) and the game coins to save for it: the amount in fen times package_cfg.yxb_rate
 * coins a yuan. YSDK's payment notice (pay/ysdk_notify) makes the order paid when it names a known
 * order and the order's zone, and the coins saved are the order's (a standalone game pays without
 * a YSDK sign-in, so the account is not required).
 */
public final class YsdkChannelAnswers {

    private YsdkChannelAnswers() {
    }

    public static JSONObject payExt(JSONObject order, JSONObject config) throws Exception {
        JSONObject pack = config.getJSONObject("package_cfg");
        long coins = Long.parseLong(order.getString("amount")) * pack.getInt("yxb_rate") / 100;
        return new JSONObject().put("zone_id", pack.getString("zone_id")).put("yxb", String.valueOf(coins));
    }

    /** The payment notice (api pay/ysdk_notify); null for other apis. */
    public static JSONObject channelAnswer(String api, JSONObject p, JSONObject config, FusionServer server)
            throws Exception {
        if (!api.equals("pay/ysdk_notify")) {
            return null;
        }
        JSONObject notice = p.optJSONObject("order");
        JSONObject account = p.optJSONObject("ysdk");
        JSONObject order = notice == null ? null : server.orders().get(notice.optString("order_id"));
        JSONObject ext = order == null ? null : order.optJSONObject("ext");
        if (ext == null) {
            return FusionServer.answer("4004", "订单不存在", new JSONObject());
        }
        if (account == null || !ext.optString("zone_id").equals(account.optString("zoneid"))) {
            return FusionServer.answer("4005", "充值分区与订单不符", new JSONObject());
        }
        if (p.optInt("real_save_num") != ext.optInt("yxb")) {
            return FusionServer.answer("4005", "到账数额与订单不符", new JSONObject());
        }
        server.markPaid(order.getString("order_id"));
        return FusionServer.answer("200", "成功", new JSONObject().put("order_id", order.getString("order_id")));
    }
}
