/*
 * Carries the three ids a paid check needs, each stored by its setter under its own field name,
 * and builds the call through buildParams with kkk and order_check.
 */
package app.sdk.kkk.channel.net;

import android.content.Context;

import com.veldeza.game.common.sdk.request.BaseRequestParams;

import java.util.Map;

/**
 * Asks whether a KKK order is paid (ct=kkk, ac=order_check): success means paid, and its data is
 * the order (order_id, type, amount, amount_type ...); unpaid answers "3001".
 */
public class OrderCheckRequest extends BaseRequestParams {

    public void setCommonUserId(String commonUserId) {
        put("common_user_id", commonUserId);
    }

    /**
     * OrderPollManager passes the order's user_id here.
     */
    public void setChannelUserId(String channelUserId) {
        put("channel_user_id", channelUserId);
    }

    public void setOrderId(String orderId) {
        put("order_id", orderId);
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "kkk", "order_check");
    }
}
