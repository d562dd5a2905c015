/*
 * Collects the report's values under snake_case keys as the setters are called. It turns them into
 * the ct=ad, ac=report form only when request runs.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;

import java.util.Map;

/**
 * Reports an ad about to play (ct=ad, ac=report); the scene may be null.
 */
public class AdReportRequest extends BaseRequestParams {

    public void setChannelUserId(String channelUserId) {
        put("channel_user_id", channelUserId);
    }

    public void setCommonUserId(String commonUserId) {
        put("common_user_id", commonUserId);
    }

    /**
     * A null scene makes toJson return null, and put then leaves scene out of the JSON.
     */
    public void setScene(CommonSceneBean scene) {
        put("scene", toJson(scene));
    }

    /**
     * expand and ad_config_id are sent as JSON numbers.
     */
    public void setExpand(int expand) {
        put("expand", expand);
    }

    public void setRole(CommonRoleBean role) {
        put("role", toJson(role));
    }

    public void setAdConfigId(int adConfigId) {
        put("ad_config_id", adConfigId);
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "ad", "report");
    }
}
