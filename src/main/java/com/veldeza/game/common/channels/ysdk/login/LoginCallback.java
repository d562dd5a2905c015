/*
 * Chooses the login path when onCancel is called after config has loaded. In single-player mode
 * (isOnline 0) it builds an account login from stored or fresh ids and a random token, and sends
 * it with an AccountLoginCallback. Otherwise it registers a YsdkListener and uses YSDK's cached
 * login record to decide between the login dialog and an offer to continue with the cached
 * account.
 */
package com.veldeza.game.common.channels.ysdk.login;

import com.veldeza.game.common.channels.ysdk.listener.YsdkListener;
import com.veldeza.game.common.sdk.callback.CancelCallback;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import java.util.UUID;

class LoginCallback implements CancelCallback {
    final ConfigCallback configCallback;

    LoginCallback(ConfigCallback configCallback) {
        this.configCallback = configCallback;
    }

    @Override
    public void onCancel() {
        if (configCallback.initCallback.channel.isOnline == 0) {
            LogUtils.d("后台配置游戏类型开关为：单机模式");

            // "0" is the default for a missing key, and a fresh random UUID is used then. That
            // UUID is not stored here; only the user_id from a successful reply is saved, by
            // TokenCallback.
            configCallback.initCallback.channel.channelUserId = (String) SPUtils.get(configCallback.initCallback.channel.activity, "channel_user_id_key", "0");
            if (configCallback.initCallback.channel.channelUserId.equals("0")) {
                configCallback.initCallback.channel.channelUserId = UUID.randomUUID().toString();
            }

            configCallback.initCallback.channel.commonUserId = (String) SPUtils.get(configCallback.initCallback.channel.activity, "common_user_id_key", "0");

            // 生成一个token
            String token = UUID.randomUUID().toString();

            LoginRequest accountLoginRequest = new LoginRequest();
            accountLoginRequest.setChannelUserId(configCallback.initCallback.channel.channelUserId);
            accountLoginRequest.setCommonUserId(configCallback.initCallback.channel.commonUserId);
            accountLoginRequest.setToken(token);
            accountLoginRequest.request(configCallback.initCallback.channel.activity, new AccountLoginCallback(this));
        } else {
            // The online path needs an init bean, and a null one throws instead of logging in.
            if (configCallback.initCallback.bean == null) {
                throw new IllegalArgumentException("CommonInitBean can not be null");
            }

            YSDKApi.setUserListener(new YsdkListener(configCallback.initCallback.channel));

            UserLoginRet ret = new UserLoginRet();
            // A return of 0 goes straight to relogin. For any other return, a record with platform
            // None or a nonzero ret also goes to relogin, and only the remaining records reach
            // showAccountChoice.
            final int check_ret = YSDKApi.getLoginRecord(ret);
            if (check_ret == 0) {
                configCallback.initCallback.channel.relogin();
            } else {
                LogUtils.d("登录缓存:" + ret.toString());

                boolean isFirstLogin = ret.platform == ePlatform.None.val();
                LogUtils.d("是否初次登录: " + isFirstLogin);
                if (isFirstLogin || ret.ret != 0) {
                    // 初次登录或登录态不可用时重新登录
                    configCallback.initCallback.channel.relogin();
                } else {
                    configCallback.initCallback.channel.showAccountChoice(ret);
                }
            }
        }
    }
}
