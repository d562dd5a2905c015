/*
 * Parses the fusion server's config answer. The adapter stores it, the required switches and the
 * channel's app id and key are read, and an InitSdkTask is handed to the before-login step. A
 * failed request or a malformed answer ends here with a dialog and goes no further.
 */
package com.veldeza.game.common.channels.guopan.impl;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the fusion config response and leads on to channel SDK init.
 */
class InitResultCallback implements RequestCallback {
	final PermissionsGrantedCallback initCallback;

	InitResultCallback(PermissionsGrantedCallback initCallback) {
		this.initCallback = initCallback;
	}

	@Override
	public void onFail(String code, String message) {
		LogUtils.e("code = " + code + ",message = " + message);
		// The server's message is shown as given, and nothing else follows.
		initCallback.adapter.showDialog("提示", message);
	}

	@Override
	public void onSuccess(String code, final String message) {
		// 返回数据含app_key,不写入日志
		LogUtils.d("code = " + code);
		try {
			// A body that is not a JSON object throws here and reaches the dialog.
			JSONObject result = new JSONObject(message);
			// These two calls run before the required reads. If a key below is missing, the
			// adapter keeps what they stored while the dialog shows.
			initCallback.adapter.saveConfig(result);
			initCallback.adapter.applyExtraConfig(result);
			// package_cfg, app_id, app_key, is_online, is_server, is_role and online_time_rule are
			// required, and a missing one throws into the dialog. real_name_option defaults to 0.
			JSONObject configObject = result.getJSONObject("package_cfg");
            final String appId = configObject.getString("app_id");
            final String appKey = configObject.getString("app_key");
            // saveConfig already set these, with 0 for absent keys. getInt reads them again so
            // that an absent key throws instead.
            initCallback.adapter.isOnline = result.getInt("is_online");
            initCallback.adapter.isServer = result.getInt("is_server");
            initCallback.adapter.isRole = result.getInt("is_role");
            // 0 is logged as standalone mode; any other value as online mode.
            if (initCallback.adapter.isOnline == 0) {
                LogUtils.d("后台配置游戏类型开关为：单机模式");
            } else {
                LogUtils.d("后台配置游戏类型开关为：网游模式");
            }
            initCallback.adapter.onlineTimeRule = result.getInt("online_time_rule");
			initCallback.adapter.realNameOption = result.optInt("real_name_option");
            // The channel SDK is initialised only when beforeLogin calls InitSdkTask.onCancel.
            initCallback.adapter.beforeLogin(new InitSdkTask(this, appId, appKey));
		} catch (JSONException e) {
			LogUtils.e(e);
			initCallback.adapter.showDialog("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
		}
	}
}
