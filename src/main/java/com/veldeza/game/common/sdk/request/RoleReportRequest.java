/*
 * Collects the player's ids and the role to report, then makeParams passes the role and report
 * pair to the shared builder.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.entity.CommonRoleBean;

import java.util.Map;

/**
 * Reports the player's role (ct=role, ac=report); the answer's optional {@code type} 1 means a new
 * role.
 */
public class RoleReportRequest extends BaseRequestParams {

    public void setChannelUserId(String channelUserId) {
        put("channel_user_id", channelUserId);
    }

    public void setCommonUserId(String commonUserId) {
        put("common_user_id", commonUserId);
    }

    public void setRole(CommonRoleBean role) {
        // The role object goes out as the single text that toJson makes under the role key.
        put("role", toJson(role));
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "role", "report");
    }
}
