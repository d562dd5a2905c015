/*
 * Runs the channel SDK initialization when its cancel event fires. onCancel reaches the adapter
 * and activity through the held result callback's PermissionsGrantedCallback, then calls initSdk
 * with the stored app id and key.
 */
package com.veldeza.game.common.channels.guopan.impl;

import com.veldeza.game.common.sdk.callback.CancelCallback;

class InitSdkTask implements CancelCallback {
	final InitResultCallback resultCallback;
	final String appId;
	final String appKey;

	InitSdkTask(InitResultCallback resultCallback, String appId, String appKey) {
		this.resultCallback = resultCallback;
		this.appId = appId;
		this.appKey = appKey;
	}

	@Override
	public void onCancel() {
		PermissionsGrantedCallback initCallback = resultCallback.initCallback;
		initCallback.adapter.initSdk(initCallback.activity, appId, appKey);
	}
}
