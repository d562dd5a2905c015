/*
 * Holds the channel, activity and init bean for one init attempt. As the PermissionCallback given
 * to BaseSdk.init, it sends the config request when onGranted is called, and InitResultCallback
 * handles the result.
 */
package com.veldeza.game.common.channels.baidu.ads;

import android.app.Activity;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.request.ConfigRequest;
import com.veldeza.game.common.sdk.entity.CommonInitBean;

/**
 * 初始化业务
 */

class InitTask implements PermissionCallback {
    final BaiduChannel2 channel;
    final Activity activity;
    final CommonInitBean initBean;

    InitTask(BaiduChannel2 channel, Activity activity, CommonInitBean initBean) {
        this.channel = channel;
        this.activity = activity;
        this.initBean = initBean;
    }

    @Override
    public void onGranted() {
        //请求通用接口
        ConfigRequest request = new ConfigRequest();
        request.request(channel.activity, new InitResultCallback(InitTask.this));
    }
}
