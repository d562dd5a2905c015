/*
 * Collects a channel login's fields, with one setter per server key, so a caller sets only the
 * fields its channel supplies. makeParams then passes the user and login pair to the shared
 * builder. The token, access token, open id, login type, app id and ext fields describe the
 * channel login. The three bind setters add bind_type, bind_user and bind_uid to the same request.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * Logs a channel account in on the server (ct=user, ac=login); the answer's data holds the
 * common {@code uuid} and the channel {@code user_id}.
 */
public class LoginRequest extends BaseRequestParams {

    public void setChannelUserId(String channelUserId) {
        put("channel_user_id", channelUserId);
    }

    public void setCommonUserId(String commonUserId) {
        put("common_user_id", commonUserId);
    }

    public void setToken(String token) {
        put("token", token);
    }

    public void setAccessToken(String accessToken) {
        put("access_token", accessToken);
    }

    public void setOpenId(String openId) {
        put("open_id", openId);
    }

    public void setLoginType(String loginType) {
        put("login_type", loginType);
    }

    public void setAppId(String appId) {
        put("app_id", appId);
    }

    public void setExt(String ext) {
        put("ext", ext);
    }

    /**
     * The bind fields travel in the same login call, not in a separate request.
     */
    public void setBindType(String bindType) {
        put("bind_type", bindType);
    }

    public void setBindUser(String bindUser) {
        put("bind_user", bindUser);
    }

    public void setBindUid(String bindUid) {
        put("bind_uid", bindUid);
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "user", "login");
    }
}
