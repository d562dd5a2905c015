/*
 * Holds the channel, activity and init bean so that init can resume once permissions are granted.
 * YSDK starts on the activity passed in, while the config request uses channel.activity.
 */
package com.veldeza.game.common.channels.ysdk.login;

import android.app.Activity;

import com.veldeza.game.common.channels.ysdk.listener.YsdkListener;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonQQPayValidateBean;
import com.veldeza.game.common.sdk.request.ConfigRequest;
import com.tencent.ysdk.api.YSDKApi;

/**
 * Continues init once permissions are granted. It creates the QQ pay bean, starts YSDK and
 * requests the server config; nothing here runs if permission is denied.
 */
class InitCallback implements PermissionCallback {
    final YsdkChannel channel;
    final Activity activity;
    final CommonInitBean bean;

    InitCallback(YsdkChannel channel, Activity activity, CommonInitBean bean) {
        this.channel = channel;
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onGranted() {
        // This must come before any login or pay, because both write into this bean.
        channel.qqPayValidateBean = new CommonQQPayValidateBean();
        YSDKApi.onCreate(activity);

        // Only the bugly listener is registered here, and it wraps the same channel.
        YSDKApi.setBuglyListener(new YsdkListener(channel));

        ConfigRequest configRequest = new ConfigRequest();
        // ConfigCallback receives this object, and through it the channel, activity and bean.
        configRequest.request(channel.activity, new ConfigCallback(this));
    }
}
