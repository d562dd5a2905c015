/*
 * When onCancel is called, starts the channel in network or standalone mode according to its
 * isOnline value.
 */
package com.veldeza.game.common.channels.vivo.ad;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.CancelCallback;

class LoginCallback implements CancelCallback {

    final InitResponseCallback responseCallback;

    LoginCallback(InitResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    public void onCancel() {
        // 0表示单机 1表示网游
        if (responseCallback.stepCallback.channel.isOnline != 0) {
            LogUtils.d("后台配置游戏类型开关为：网游模式");
            responseCallback.stepCallback.channel.startNetworkMode();
        } else {
            LogUtils.d("后台配置游戏类型开关为：单机模式");
            responseCallback.stepCallback.channel.startStandaloneMode();
        }
    }
}
