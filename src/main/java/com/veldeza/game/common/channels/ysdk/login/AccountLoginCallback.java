/*
 * Handles the reply to the single-player account login that LoginCallback sends. A failure shows
 * the server message as a toast. A success hands the reply body to the channel's real-name check,
 * with a TokenCallback that finishes init.
 */
package com.veldeza.game.common.channels.ysdk.login;

import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.widget.ToastUtil;

class AccountLoginCallback implements RequestCallback {
    /**
     * Back-reference through which the channel and its activity are reached.
     */
    final LoginCallback loginCallback;

    AccountLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onFail(String code, String message) {
        LogUtils.e("code = " + code + ",message = " + message);
        ToastUtil.makeText(loginCallback.configCallback.initCallback.channel.activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String code, final String message) {
        LogUtils.d("code = " + code + ",message = " + message);

        // With realNameOption 1 (the channel's own real name) checkRealName passes straight on.
        loginCallback.configCallback.initCallback.channel.checkRealName(message, new TokenCallback(this, message, code));
    }
}
