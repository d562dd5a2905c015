/*
 * Launch screen that runs three steps in order before the game starts: it requests permissions,
 * fetches a remote config, then initializes the Baidu game SDK with the app id and key from that
 * config. Each step starts the next from its callback. On SDK success it dispatches the stored
 * config JSON to CallbackHub, opens the package's MAIN action and finishes. The configJson field
 * carries the config text from the request callback to the SDK callback. Each failure after the
 * permission grant leads to showErrorDialog, whose confirm button restarts initSdk.
 */
package com.veldeza.game.common.channels.baidu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.veldeza.game.common.channels.baidu.listener.CallbackHub;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.request.ConfigRequest;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.veldeza.game.common.sdk.utils.PermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认百度启动页
 *
 */
public class CommonBaiduWelComeActivity extends Activity {
	private Activity activity;
	/**
	 * Holds the parsed config response for the later SDK callback; each retry overwrites it.
	 */
	private String configJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		requestPermissions(); // 权限申请
	}

	/**
	 * 初始化SDK
	 */
	private void initSdk() {
		ConfigRequest configRequest = new ConfigRequest();
		configRequest.request(activity, new RequestCallback() {
			@Override
			public void onFail(String code, String message) {
				LogUtils.e("初始化失败code = " + code + ",message = " + message);
				showErrorDialog("提示", "融合服务器初始化接口：" + message);
			}

			@Override
			public void onSuccess(String code, String message) {
				LogUtils.d("初始化结果 code = " + code + ",message = " + message);

				try {
					// The message must be JSON with a package_cfg object holding an int app_id and
					// a string app_key. A missing key throws JSONException, which shows the retry
					// dialog.
					JSONObject result = new JSONObject(message);
					configJson = result.toString();
					JSONObject jsAppInfo = result.getJSONObject("package_cfg");
					int appId = jsAppInfo.getInt("app_id");
					String appKey = jsAppInfo.getString("app_key");
					// Portrait maps to PORTRAIT, and any other orientation value maps to
					// LANDSCAPE.
					int mScreenOrientation = getResources().getConfiguration().orientation;

					BDGameSDKSetting mBdGameSdkSetting = new BDGameSDKSetting();
					mBdGameSdkSetting.setAppKey(appKey);
					mBdGameSdkSetting.setAppID(appId);
					if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {

						mBdGameSdkSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
					} else {
						mBdGameSdkSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
					}

					BDGameSDK.init(activity, mBdGameSdkSetting, new IResponse<Void>() {
						@Override
						public void onResponse(int resultCode, String resultDesc, Void extraData) {
							LogUtils.d("百度SDK初始化结果: code: " + resultCode + "\t" + "result: " + resultDesc);
							// Only result code 0 counts as success; any other code shows the retry
							// dialog.
							if (resultCode == 0) {
								CallbackHub.getInstance().dispatch(configJson);
								// 初始化成功
								String mainIntent = getPackageName() + ".MAIN";
								// The action is the package name plus ".MAIN", for example
								// com.example.game.MAIN, so an activity must declare that action;
								// finish then removes this screen.
								Intent intent = new Intent(mainIntent);
								startActivity(intent);
								finish();

							} else {
								// 初始化失败
								showErrorDialog("提示", "百度SDK初始化失败：" + "code = " + resultCode + "，message = "
										+ resultDesc);
							}
						}
					});
				} catch (JSONException e) {
					LogUtils.e(e);
					showErrorDialog("提示", "数据解析异常，请联系技术人员!");
				}
			}
		});
	}

	/**
	 * 初始化错误的对话框
	 */
	private void showErrorDialog(String title, String message) {
		final TipDialog dialog = new TipDialog(activity, title, message);

		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm reruns the whole chain, including the ConfigRequest, and can repeat on
				// every failure.
				dialog.dismiss();
				// 重新初始化SDK
				initSdk();
			}
		});
		dialog.show();
	}

	/**
	 * 请求必须权限
	 */
	private void requestPermissions() {
		try {
			// The flag is stored before the permission check, so it is set even when the check
			// throws.
			SPUtils.put(this, "common_has_flash", true);

			PermissionUtils.checkPermissions(this, "权限申请", "您禁止了部分必要权限，无法进入游戏，需要打开权限才能继续游戏！", new PermissionCallback() {
				@Override
				public void onGranted() {
					initSdk();
				}
			});

		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
		}
	}
}
