package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server replacement's part for the app's own channel (KKK): the logins it refuses, the KKK init
 * from the config's kkk_cfg, the pay page of an order (its address carries the order, see
 * PayUrlBuilder), the order check, answered as pay/check, the more-games list (kkk_cfg.more_games,
 * in pages), the hot spots (kkk_cfg.hot_spots), the share content (kkk_cfg.share_content) and share
 * reports.
 */
public final class KkkSdkAnswers {

    private KkkSdkAnswers() {
    }

    public static JSONObject channelAnswer(String api, JSONObject p, JSONObject config, FusionServer server)
            throws JSONException {
        JSONObject kkk = kkk(config);
        switch (api) {
            case "user/login":
                return login(p, kkk);
            case "kkk/init":
                return kkk == null ? FusionServer.answer("4001", "未配置KKK参数", new JSONObject()) : FusionServer.answer("200", "成功", kkk);
            case "kkk/pay_page":
                return payPage(p.optJSONObject("pay_info"), server);
            case "kkk/order_check":
                return server.check(p);
            case "kkk/game_list":
                return gameList(p, kkk);
            case "kkk/hot_spot":
                JSONArray hotSpots = kkk == null ? null : kkk.optJSONArray("hot_spots");
                return hotSpots == null ? FusionServer.answer("4001", "未配置热点", new JSONObject())
                        : FusionServer.answer("200", "成功", new JSONObject().put("list", hotSpots));
            case "kkk/share":
                JSONObject share = kkk == null ? null : kkk.optJSONObject("share_content");
                return share == null ? FusionServer.answer("4001", "未配置分享内容", new JSONObject()) : FusionServer.answer("200", "成功", share);
            case "kkk/share_report":
                return shareReport(p);
            default:
                return null;
        }
    }

    private static final int GAMES_PER_PAGE = 4;

    private static JSONObject kkk(JSONObject config) {
        return config == null ? null : config.optJSONObject("kkk_cfg");
    }

    /** Page p.page (from 1) of the games, GAMES_PER_PAGE a page; no games make one empty page. */
    private static JSONObject gameList(JSONObject p, JSONObject kkk) throws JSONException {
        JSONArray games = kkk == null ? null : kkk.optJSONArray("more_games");
        if (games == null) {
            return FusionServer.answer("4001", "未配置游戏列表", new JSONObject());
        }
        int totalPage = Math.max(1, (games.length() + GAMES_PER_PAGE - 1) / GAMES_PER_PAGE);
        int page = p.optInt("page", 1);
        if (page < 1 || page > totalPage) {
            return FusionServer.answer("4003", "页码错误", new JSONObject());
        }
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * GAMES_PER_PAGE; i < Math.min(games.length(), page * GAMES_PER_PAGE); i++) {
            list.put(games.get(i));
        }
        return FusionServer.answer("200", "成功", new JSONObject().put("page", page).put("totalPage", totalPage).put("list", list));
    }

    /** A share of type 1 (WeChat friend), 2 (timeline) or 3 (QQ) ended as 1 (shared), 2 (failed) or 3. */
    private static JSONObject shareReport(JSONObject p) throws JSONException {
        int type = p.optInt("share_type");
        int result = p.optInt("share_result");
        if (type < 1 || type > 3 || result < 1 || result > 3) {
            return FusionServer.answer("4003", "分享参数错误", new JSONObject());
        }
        return FusionServer.answer("200", "成功", new JSONObject().put("share_type", type).put("share_result", result));
    }

    /** A KKK order has no channel part: the SDK makes its pay page (PayUrlBuilder). */
    public static JSONObject payExt(JSONObject order, JSONObject config) {
        return null;
    }

    /**
     * A KKK login the server refuses: a banned account (kkk_cfg.banned_users) gets 2001; an account
     * whose login the server ended (kkk_cfg.expired_users) gets 1000. A WeChat login (bind_type 2,
     * no user id) logs in as the account bound to its unionid (bind_uid). Others log in as usual
     * (null).
     */
    private static JSONObject login(JSONObject p, JSONObject kkk) throws JSONException {
        String userId = p.optString("channel_user_id");
        if (listed(kkk, "banned_users", userId)) {
            return FusionServer.answer("2001", "该账号已被封禁，请联系客服", new JSONObject());
        }
        if (listed(kkk, "expired_users", userId)) {
            return FusionServer.answer("1000", "登录状态已失效，请重新登录", new JSONObject());
        }
        if (userId.isEmpty() && "2".equals(p.optString("bind_type")) && !p.optString("bind_uid").isEmpty()) {
            // a WeChat login (no KKK id yet): the account bound to that WeChat player
            p.put("channel_user_id", "wx_" + p.getString("bind_uid"));
        }
        return null;
    }

    /** Whether kkk_cfg's list under key holds the user id. */
    private static boolean listed(JSONObject kkk, String key, String userId) throws JSONException {
        JSONArray users = kkk == null ? null : kkk.optJSONArray(key);
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.getString(i).equals(userId)) {
                return true;
            }
        }
        return false;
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
