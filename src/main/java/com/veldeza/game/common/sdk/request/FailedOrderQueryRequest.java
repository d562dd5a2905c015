/*
 * Carries the channel and common user ids of the player whose undelivered orders are wanted;
 * makeParams adds the pay and failed_orders pair to what the setters stored.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * Asks for the player's paid orders not yet delivered (ct=pay, ac=failed_orders); the answer's
 * {@code order_id} is an array of order ids.
 */
public class FailedOrderQueryRequest extends BaseRequestParams {

    public void setChannelUserId(String channelUserId) {
        // Each setter puts its value under a fixed server key.
        put("channel_user_id", channelUserId);
    }

    public void setCommonUserId(String commonUserId) {
        put("common_user_id", commonUserId);
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "pay", "failed_orders");
    }
}
