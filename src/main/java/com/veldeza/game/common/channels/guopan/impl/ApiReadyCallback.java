/*
 * Stores the IGPApi handed over by the channel's ready callback on the adapter, which it reaches
 * through the held PermissionsGrantedCallback; that becomes the api the adapter's methods use.
 */
package com.veldeza.game.common.channels.guopan.impl;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.IGPApi;

class ApiReadyCallback implements Callback {
	final PermissionsGrantedCallback initCallback;

	ApiReadyCallback(PermissionsGrantedCallback initCallback) {
		this.initCallback = initCallback;
	}

	@Override
	public void onCallBack(IGPApi iapi) {
		initCallback.adapter.api = iapi;
	}
}
