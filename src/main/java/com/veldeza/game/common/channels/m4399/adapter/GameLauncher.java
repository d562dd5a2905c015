/*
 * Continues start-up after beforeLogin. It starts the 4399 operate center in single or online
 * mode, chosen by the config's is_online flag. The screen orientation follows the activity's
 * current one and may still flip with the sensor.
 */
package com.veldeza.game.common.channels.m4399.adapter;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.CancelCallback;

class GameLauncher implements CancelCallback {
    final ConfigResponseHandler responseHandler;

    GameLauncher(ConfigResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onCancel() {
        int currentOrientation = responseHandler.loader.activity.getResources().getConfiguration().orientation;

        // Portrait maps to sensor portrait; landscape or any other value maps to sensor landscape.
        int orientation = currentOrientation == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

        // Only 0 selects single mode; every other value goes online.
        if (responseHandler.loader.channel.isOnline == 0) {
            LogUtils.d("后台配置游戏类型开关为：单机模式");
            responseHandler.loader.channel.initSingleMode(responseHandler.loader.activity, responseHandler.loader.channel.appId, orientation);
        } else {
            LogUtils.d("后台配置游戏类型开关为：网游模式");
            responseHandler.loader.channel.initOnlineCenter(responseHandler.loader.activity, responseHandler.loader.channel.appId, orientation);
        }
    }
}
