/*
 * Links the permission step to the config request. It keeps the adapter and activity that
 * ApiReadyCallback and InitResultCallback reach through this object.
 */
package com.veldeza.game.common.channels.guopan.impl;

import android.app.Activity;
import android.os.Build;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.request.ConfigRequest;
import com.flamingo.sdk.access.GPApiFactory;

/**
 * Runs once permissions are granted. It obtains the channel api, then requests the package config
 * from the fusion server.
 */
class PermissionsGrantedCallback implements PermissionCallback {
	final GuopanSdkAdapter adapter;
	final Activity activity;

	PermissionsGrantedCallback(GuopanSdkAdapter adapter, Activity activity) {
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onGranted() {
		// Below target M the api is returned at once. From M on it is delivered later through
		// ApiReadyCallback.
		if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
			// adapter.api is set synchronously only on this branch.
			adapter.api = GPApiFactory.getGPApi();
		} else {
			GPApiFactory.getGPApiForMarshmellow(activity, new ApiReadyCallback(PermissionsGrantedCallback.this));
		}
		// The request is sent in both branches without waiting for ApiReadyCallback. It is tied to
		// adapter.activity, not to the activity field used above.
		ConfigRequest request = new ConfigRequest();
		request.request(adapter.activity, new InitResultCallback(this));
	}
}
