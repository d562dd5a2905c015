/*
 * Holds the channel and activity for one init run. Once permissions are granted, it sends
 * ConfigRequest and hands the reply to an InitResultCallback that links back to this step.
 */
package com.veldeza.game.common.channels.huawei.hms;

import android.app.Activity;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.request.ConfigRequest;

class InitStep implements PermissionCallback {
    final HuaweiChannel channel;

    final Activity activity;

    InitStep(HuaweiChannel channel, Activity activity) {
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // 融合服务器
        new ConfigRequest().request(channel.activity, new InitResultCallback(this));
    }
}
