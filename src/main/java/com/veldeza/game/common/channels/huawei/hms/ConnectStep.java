/*
 * Handed to beforeLogin as a CancelCallback; onCancel reaches the InitStep through the stored
 * InitResultCallback and calls connectHms with that step's activity.
 */
package com.veldeza.game.common.channels.huawei.hms;

import com.veldeza.game.common.sdk.callback.CancelCallback;

class ConnectStep implements CancelCallback {
    final InitResultCallback initResultCallback;

    ConnectStep(InitResultCallback initResultCallback) {
        this.initResultCallback = initResultCallback;
    }

    @Override
    public void onCancel() {
        InitStep initStep = initResultCallback.initStep;

        initStep.channel.connectHms(initStep.activity);
    }
}
