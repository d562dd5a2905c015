/*
 * Ends the config step: beforeLogin receives this as its CancelCallback, and onCancel runs the
 * channel's platform SDK init with the InitTask's activity and init bean.
 */
package com.veldeza.game.common.channels.baidu.ads;

import com.veldeza.game.common.sdk.callback.CancelCallback;

/**
 * 初始化回调
 */

class InitCompleteCallback implements CancelCallback {
    final InitResultCallback resultCallback;

    InitCompleteCallback(InitResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCancel() {
        //调用百度SDK初始化
        InitTask initTask = resultCallback.initTask;
        initTask.channel.initBaiduSdk(initTask.activity, initTask.initBean);
    }
}
