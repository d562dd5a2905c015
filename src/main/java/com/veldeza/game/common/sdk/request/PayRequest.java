/*
 * Collects the payer's channel and common user ids and the pay info for a new order, then
 * makeParams passes the pay and order pair to the shared builder.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;

import java.util.Map;

/**
 * Creates an order on the server (ct=pay, ac=order); the answer's data is the new order, paid only
 * when the channel's payment notice arrives.
 */
public class PayRequest extends BaseRequestParams {

    public void setChannelUserId(String channelUserId) {
        put("channel_user_id", channelUserId);
    }

    public void setCommonUserId(String commonUserId) {
        put("common_user_id", commonUserId);
    }

    public void setPayInfo(CommonPayInfoBean payInfo) {
        // The whole pay info goes out as the single text that toJson makes under pay_info, not as
        // separate parameters.
        put("pay_info", toJson(payInfo));
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "pay", "order");
    }
}
