/*
 * Collects the player's ids and whichever identity data the channel has, a real name with an id
 * card or an age or adult status. makeParams then passes the user and real_name pair to the shared
 * builder.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * Real-name check on the server (ct=user, ac=real_name): a name and id card, or the age or adult
 * status the channel knows; the answer's data holds {@code is_indulgence}.
 */
public class RealNameRequest extends BaseRequestParams {

    public void setChannelUserId(String channelUserId) {
        put("channel_user_id", channelUserId);
    }

    public void setCommonUserId(String commonUserId) {
        put("common_user_id", commonUserId);
    }

    public void setAge(int age) {
        // Age and adult status are passed to put as ints, while every other field here is text.
        put("age", age);
    }

    public void setAdultStatus(int adultStatus) {
        put("adult_status", adultStatus);
    }

    public void setIdCard(String idCard) {
        put("id_card", idCard);
    }

    public void setRealName(String realName) {
        put("real_name", realName);
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "user", "real_name");
    }
}
