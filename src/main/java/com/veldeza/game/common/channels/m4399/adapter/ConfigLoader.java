/*
 * Once permissions are granted, requests the server config and hands the reply to
 * ConfigResponseHandler. Later steps read the channel and activity stored here.
 */
package com.veldeza.game.common.channels.m4399.adapter;

import android.app.Activity;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.request.ConfigRequest;

class ConfigLoader implements PermissionCallback {
    final M4399Channel channel;
    final Activity activity;

    ConfigLoader(M4399Channel channel, Activity activity) {
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        ConfigRequest configRequest = new ConfigRequest();
        // The request uses the channel's own activity field, not the activity passed to this
        // loader.
        configRequest.request(channel.activity, new ConfigResponseHandler(this));
    }

}
