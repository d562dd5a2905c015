/*
 * Has the same fields as the role report, with the role sent through toJson, but makeParams passes
 * the role and upgrade pair instead.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.entity.CommonRoleBean;

import java.util.Map;

/**
 * Reports a role's level-up (ct=role, ac=upgrade).
 */
public class RoleUpgradeRequest extends BaseRequestParams {

    public void setChannelUserId(String channelUserId) {
        put("channel_user_id", channelUserId);
    }

    public void setCommonUserId(String commonUserId) {
        put("common_user_id", commonUserId);
    }

    public void setRole(CommonRoleBean role) {
        // Sends the role as one serialized value, the same way the report request does.
        put("role", toJson(role));
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "role", "upgrade");
    }
}
