/*
 * Once the needed permissions are granted, requests the config from the server and passes the
 * reply to InitResponseCallback, which reaches the channel and activity through this object's
 * fields.
 */
package com.veldeza.game.common.channels.vivo.ad;

import android.app.Activity;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.request.ConfigRequest;

class InitStepCallback implements PermissionCallback {

    final VivoChannel channel;
    final Activity activity;

    InitStepCallback(VivoChannel channel, Activity activity) {
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        new ConfigRequest().request(channel.activity, new InitResponseCallback(this));
    }
}
