package com.veldeza.game.common.channels.guopan.impl;

import com.veldeza.game.common.sdk.callback.CancelCallback;

/**
 * Carries app_id and app_key from the config response. onCancel is the only path to initSdk.
 */
class InitSdkTask implements CancelCallback {
	final LoginVerifyCallback loginVerifyCallback;
	final String appId;
	final String appKey;

	InitSdkTask(LoginVerifyCallback loginVerifyCallback, String appId, String appKey) {
		this.loginVerifyCallback = loginVerifyCallback;
		this.appId = appId;
		this.appKey = appKey;
	}

	@Override
	public void onCancel() {
		PermissionsGrantedCallback initCallback = loginVerifyCallback.initCallback;
		initCallback.adapter.initSdk(initCallback.activity, appId, appKey);
	}
}
