/*
 * Adapts the game's common SDK interface to the GameCenterSDK channel and the common backend.
 * initApplication sets up GameCenterSDK and reads the offline flag. init asks for permissions and
 * fetches the backend config. It stores the options, the pay retry schedule, the ad adapter and
 * the scene map, then starts online or offline login through beforeLogin. Each login posts the
 * user to the backend, runs a real-name check, may start anti-addiction, and finally reports
 * initFinish to apiCallBack. pay creates a backend order that PayValidateCallback hands to
 * GameCenterSDK, and showAd plays the ad mapped to a game scene id.
 */
package com.veldeza.game.common.channels.oppo.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.CancelCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.ConfigRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RealNameRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.util.ChannelUtil;
import com.veldeza.game.common.sdk.util.OrderDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class OppoSdkChannel extends BaseSdk implements ChannelSdkApi {

	/**
	 * Replaced by PayValidateCallback for each server order. SinglePayHandler reads it when it
	 * starts the OrderDialog.
	 */
	CommonPayValidateBean payValidateBean;

	// 是否单机模式
	boolean offlineMode;

	/**
	 * Read from the config key expand only when ad_status is 1, and passed both to the ad adapter
	 * and to the report sent before each ad.
	 */
	private int adExpand;
	// 后台广告配置状态，1为开启
	private int adStatus;
	// 广告场景，按cp_scene_id索引
	private Map<String,CommonSceneBean> sceneBeans;

	/**
	 * Never reassigned in this class, so initSdk always gets false.
	 */
	private boolean adDebug = false;
	// 防沉迷成年提醒状态
	private int remindStatus;
	// 防沉迷状态，为1时实名失败后进入官方实名检查
	private int indulgenceStatus = 0;

	/**
	 * Set from the length of pay_callback_rule.times in init, so it equals
	 * payCallbackTimes.size(); SinglePayHandler passes both to the OrderDialog.
	 */
	int payCallbackTimesCount;
	List<Integer> payCallbackTimes;
	/**
	 * Holds the dialog of the latest successful offline payment; while it reports isProcessing,
	 * pay refuses to create a new order.
	 */
	OrderDialog payProcessDialog;
	/**
	 * Used only on the fallback path of exitGame. It starts at 0, so the first press there
	 * only warns.
	 */
	private long lastBackPressedTime;
	/**
	 * Created in init when ad_cfg has an app_id, or lazily by showAd; the old instance is
	 * destroyed before init replaces it, and onDestroy destroys it too.
	 */
	private OppoAdapter adManager;

	@Override
	public void onCreate(Activity activity) {
		super.onCreate();
	}

	@Override
	public void onDestroy(Activity activitys) {
		AppUtil.exitGameProcess(activitys);
		if(adManager != null){
			adManager.destroyAds();
		}
	}

	@Override
	public void showUserCenter(Activity activity) {
		ToastUtil.makeText(activity, "暂未开放!",Toast.LENGTH_SHORT).show();
	}

	@Override
	public String getUserId(Activity activity) {
		// Returns the common id persisted by login, or "0" if no login has succeeded yet.
		return (String) SPUtils.get(activity,"common_user_id_key","0");
	}

	/**
	 * Offline login. There is no channel account here, so the ids come from preferences, with a
	 * fresh random id when none is stored. The backend's answer then decides the persisted ids.
	 */
	private void loginOffline() {
		channelUserId = (String) SPUtils.get(activity,"channel_user_id_key","0");
		// "0" is the default for a missing key. On a fresh install SPUtils returns "0", so a
		// random UUID is sent as the channel user id; it is only saved if the backend login
		// succeeds.
		if (channelUserId.equals("0")) {
			channelUserId = UUID.randomUUID().toString();
		}
		commonUserId = (String) SPUtils.get(activity,"common_user_id_key","0");

		// The token is a new random UUID on every call, because no channel login produces one in
		// offline mode.
		String token = UUID.randomUUID().toString();
		LoginRequest request = new LoginRequest();
		request.setChannelUserId(channelUserId);
		request.setCommonUserId(commonUserId);
		request.setToken(token);
		request.request(activity, new RequestCallback() {
			@Override
			public void onFail(String code, final String message) {
				LogUtils.e("code = " + code + ",message = " + message);
				String errorMsg = "融合服务器登录接口：" + message;
				showAlert("提示", errorMsg);
			}

			@Override
			public void onSuccess(final String code,final String data) {
				LogUtils.d("code = " + code + ",message = " + data);
				// 实名
				if(realNameOption == 1){
					verifyRealName(data,channelUserId,commonUserId,new IndulgenceCallback() {
						@Override
						public void onResult(int indulgence) {
							try {
								// Result 1 starts anti-addiction here, just as indulgence == 1
								// does in the other branch.
								if(indulgence == 1){
									startAntiAddiction();
								}
								// Order: anti-addiction first, then onLoginChecked, then the ids
								// are parsed and saved, then initFinish. A response without
								// user_id or uuid falls into the catch after onLoginChecked has
								// already run, and shows the retry alert.
								onLoginChecked();
								JSONObject loginData = new JSONObject(data);
								// The backend ids replace the local ones and are persisted, so the
								// next offline launch sends the same channel user id instead of a
								// new UUID.
								channelUserId = loginData.getString("user_id");
								SPUtils.put(activity, "channel_user_id_key", channelUserId);
								commonUserId = loginData.getString("uuid");
								SPUtils.put(activity, "common_user_id_key", commonUserId);
								JSONObject initFinishData = new JSONObject();
								initFinishData.put("code", code);
								initFinishData.put("message", "初始化成功");
								initFinishData.put("data", loginData);
								apiCallBack.initFinish(initFinishData.toString());
							}catch (Exception e){
								LogUtils.e(e);
								String errorMsg = "融合服务器登录接口数据异常，请联系技术人员!";
								showAlert("提示", errorMsg);
							}
						}
					});

				}else{
					checkRealName(data, new AdCallback() {
						@Override
						public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
							try {
								if(indulgence == 1){
									startAntiAddiction();
								}
								onLoginChecked();
								JSONObject loginData = new JSONObject(data);
								channelUserId = loginData.getString("user_id");
								SPUtils.put(activity, "channel_user_id_key", channelUserId);
								commonUserId = loginData.getString("uuid");
								SPUtils.put(activity, "common_user_id_key", commonUserId);
								JSONObject initFinishData = new JSONObject();
								initFinishData.put("code", code);
								initFinishData.put("message", "初始化成功");
								initFinishData.put("data", loginData);
								apiCallBack.initFinish(initFinishData.toString());
							}catch (Exception e){
								LogUtils.e(e);
								String errorMsg = "融合服务器登录接口数据异常，请联系技术人员!";
								showAlert("提示", errorMsg);
							}
						}

						@Override
						public void onFail(String msg) {
							showAlert("提示",msg);
						}
					});

				}
			}
		});
	}

	/**
	 * Online login takes two channel calls, doLogin and then doGetTokenAndSsoid. The token and
	 * ssoid then go to the backend login, followed by the same real-name and initFinish steps as
	 * offline.
	 */
	private void loginOnline() {
		GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
			@Override
			public void onSuccess(String resultMsg) {
				LogUtils.d("resultMsg = "+resultMsg);
				GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
					@Override
					public void onSuccess(String resultMsg) {
						try {
							JSONObject jsonObject = new JSONObject(resultMsg);
							String authToken = jsonObject.getString("token");
							// The ssoid becomes the channel user id. Unlike the offline path, it
							// is not persisted and is not replaced by the backend's user_id.
							channelUserId = jsonObject.getString("ssoid");
							// "0" on first login; after that, the uuid saved by the previous
							// successful login.
							commonUserId = (String) SPUtils.get(activity,"common_user_id_key","0");
							// 融合服务器登录接口
							LoginRequest request = new LoginRequest();
							request.setChannelUserId(channelUserId);
							request.setCommonUserId(commonUserId);
							request.setToken(authToken);

							request.request(activity, new RequestCallback() {
								@Override
								public void onFail(String code, final String message) {
									LogUtils.e("code = " + code + ",message = " + message);
									String errorMsg = "融合服务器登录接口：" + message;
									showAlert("提示", errorMsg);
								}

								@Override
								public void onSuccess(final String code, final String data) {
									LogUtils.d("code = " + code + ",message = " + data);
									// 实名
									if(realNameOption == 1){
										verifyRealName(data,channelUserId,commonUserId,new IndulgenceCallback() {
											@Override
											public void onResult(int indulgence) {
												try {
													if(indulgence == 1){
														startAntiAddiction();
													}
													onLoginChecked();
													JSONObject loginData = new JSONObject(data);
													// Only the common id is taken from the backend here;
													// channelUserId stays the ssoid.
													commonUserId = loginData.getString("uuid");
													SPUtils.put(activity, "common_user_id_key", commonUserId);
													JSONObject initFinishData = new JSONObject();
													initFinishData.put("code", code);
													initFinishData.put("message", "初始化成功");
													initFinishData.put("data", loginData);
													apiCallBack.initFinish(initFinishData.toString());
												}catch (Exception e){
													LogUtils.e(e);
													String errorMsg = "融合服务器登录接口数据异常，请联系技术人员!";
													showAlert("提示", errorMsg);
												}
											}
										});

									}else {
										checkRealName(data, new AdCallback() {
											@Override
											public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
												try {
													if(indulgence == 1){
														startAntiAddiction();
													}
													onLoginChecked();
													JSONObject loginData = new JSONObject(data);
													commonUserId = loginData.getString("uuid");
													SPUtils.put(activity, "common_user_id_key", commonUserId);
													JSONObject initFinishData = new JSONObject();
													initFinishData.put("code", code);
													initFinishData.put("message", "初始化成功");
													initFinishData.put("data", loginData);
													apiCallBack.initFinish(initFinishData.toString());
												}catch (Exception e){
													LogUtils.e(e);
													String errorMsg = "融合服务器登录接口数据异常，请联系技术人员!";
													showAlert("提示", errorMsg);
												}
											}

											@Override
											public void onFail(String msg) {
												showAlert("提示",msg);
											}
										});
									}
								}
							});
						} catch (Exception e) {
							LogUtils.e(e);
							String errorMsg = "渠道doGetTokenAndSsoid接口数据异常，请联系Oppo技术人员!";
							showAlert("提示", errorMsg);
						}

					}

					@Override
					public void onFailure(String msg, int code) {
						String errorMsg = "not found token: msg = "+msg + ", code = "+code;
						LogUtils.e(errorMsg);
						showAlert("提示", errorMsg);
					}
				});
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				String errorMsg = "resultMsg = "+resultMsg+", resultCode = "+resultCode;
				LogUtils.e(errorMsg);
				showAlert("提示", errorMsg);
			}
		});
	}

	@Override
	public void showNotOpen(final Activity activitys) {
		ToastUtil.makeText(activitys, "暂未开放!",Toast.LENGTH_SHORT).show();
	}


	@Override
	public void onLogout(Activity activitys) {
		super.onLogout();
	}

	@Override
	public boolean exitGame(final Activity activity) {
		try {
			GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
				@Override
				public void exitGame() {
					AppUtil.exitGameProcess(activity);
				}
			});
		}catch (Exception e){
			// Example: a warning at t=10000 sets the time; a press at 11500 is 1500 ms later,
			// which is not over 2000, so the process exits. A press at 12500 warns again and
			// resets the timer.
			if (System.currentTimeMillis() - lastBackPressedTime > 2000) {
				ToastUtil.makeText(activity, "再按一次退出", Toast.LENGTH_SHORT).show();
				lastBackPressedTime = System.currentTimeMillis();
			}else{
				AppUtil.exitGameProcess(activity);
			}
		}
		// Returns true on both paths, whether or not the process was ended.
		return true;

	}

	/**
	 * Confirming the dialog re-runs init with the stored initBean and apiCallBack, so every error
	 * routed here restarts the whole flow from permissions. This includes the real-name 1013
	 * alert.
	 */
	private void showAlert(String title,String content) {
		MessageDialog dialog = new MessageDialog(activity,title,content);
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// 重试初始化
				init(activity,initBean,apiCallBack);
			}
		});
		dialog.show();
	}

	@Override
	public void initApplication(Application application) {
		super.initApplication(application);
		// The login path and the pay path are chosen by this package meta-data flag, not by the
		// backend config. If initApplication never ran, it stays false and online login is used.
		offlineMode = ChannelUtil.getBoolean(application, "is_offline_game");
		// OPPO 初始化
		GameCenterSDK.init(ChannelUtil.getMetaData(application, "app_secret"), application);
	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void share(Activity activity, CommonShareInfoBean commonShareInfoBean) {

	}

	@Override
	public void pay(Activity activitys, CommonPayInfoBean commonPayInfoBean) {
		// When blocked, it returns with no toast and no callback to the game.
		if(ChannelChecker.isBlocked()){
			return;
		}
		// Only one offline order may be in progress. The dialog created by SinglePayHandler must
		// finish before another order is created.
		if(payProcessDialog != null && payProcessDialog.isProcessing()){
			TipDialog dialog = new TipDialog(activity,"提示","系统检测到有订单未处理完成，需要重启游戏才能终止。");
			dialog.show();
			return;
		}

		PayRequest request = new PayRequest();
		request.setChannelUserId(channelUserId);
		request.setCommonUserId(commonUserId);
		request.setPayInfo(commonPayInfoBean);
		// The callback gets the channel so it can store payValidateBean and read offlineMode when
		// the backend order returns.
		request.request(activitys,new PayValidateCallback(this,activitys));

	}

	@Override
	public void setPayInfo(Activity activity, CommonPayInfoBean commonPayInfoBean) {
		super.savePayInfo(commonPayInfoBean);
	}

	@Override
	public void submitRebate(Activity activity, CommonRebateBean commonRebateBean) {
		super.submitRebate(commonRebateBean);
	}

	@Override
	public void submitExtraPair(Activity activity, String key, String value) {
		super.submitExtraPairData(key,value);
	}

	@Override
	public void submitExtra(Activity activity, String extraData) {
		super.submitExtraData(extraData);
	}

	@Override
	public String getSdkVersion(Activity activity) {
		return "2.7.14";
	}

	@Override
	public String getChannelSdkVersion(Activity activity) {
		return "gamesdk-20190910";
	}

	/**
	 * Runs permissions, then the config request, then applies the config, sets up ads if enabled,
	 * and finally lets beforeLogin start login. Every key read with get* is required; a missing
	 * one lands in the catch and shows the retry alert. real_name_option is optional and defaults
	 * to 0.
	 */
	@Override
	public void init(final Activity activity, CommonInitBean commonInitBean, CommonSDKApiCallBack callBack) {

		super.init(activity, commonInitBean, callBack, new PermissionCallback() {
			@Override
			public void onGranted() {
				ConfigRequest request = new ConfigRequest();
				// 配置激活
				request.request(activity, new RequestCallback() {
					@Override
					public void onFail(String code, final String message) {
						LogUtils.e("code = " + code + ",message = " + message);
						String errorMsg = "融合服务器初始化接口：" + message;
						showAlert("提示", errorMsg);
					}

					@Override
					public void onSuccess(final String code, final String data) {
						LogUtils.d("code = " + code + ",message = " + data);
						try {
							JSONObject object = new JSONObject(data);
							// Both run before the required keys below are read, so if a later key
							// is missing, their settings are already applied when the retry alert
							// shows.
							saveConfig(object);
							applyExtraConfig(object);
							JSONObject package_cfg = object.getJSONObject("package_cfg");
							JSONObject pay_callback_rule = object.getJSONObject("pay_callback_rule");
							JSONArray times = pay_callback_rule.getJSONArray("times");
							// Rebuilt on every init. Example: times [3,5,10] gives the list
							// [3,5,10] and a count of 3; an empty array gives an empty list and a
							// count of 0.
							payCallbackTimes = new ArrayList<Integer>();
							payCallbackTimesCount = times.length();
							for (int i = 0; i < times.length(); i++) {
								int time = times.getInt(i);
								payCallbackTimes.add(time);
							}
							String appSecret = package_cfg.optString("appSecret");

							// 广告状态
							adStatus = object.getInt("ad_status");

							// 应用独立配置
							isOnline = object.getInt("is_online");
							isServer = object.getInt("is_server");
							isRole = object.getInt("is_role");
							onlineTimeRule = object.getInt("online_time_rule");
							// Optional, unlike its neighbours: a missing key gives 0, which
							// selects checkRealName at login.
							realNameOption = object.optInt("real_name_option");
							remindStatus = object.getInt("remind_status");
							indulgenceStatus = object.getInt("is_indulgence");
							if(adStatus == 1){ // 广告初始化

								adExpand = object.getInt("expand");
								if (object.has("ad_cfg")) {

									JSONObject adCfg = object.getJSONObject("ad_cfg");
									// 广告SDK
									if (adCfg.has("app_id")) {
										String appId = adCfg.getString("app_id");
										// Destroying the old adapter first means a retried init
										// does not leave two live ad SDK instances.
										if (adManager != null) {
											adManager.destroyAds();
										}
										adManager = new OppoAdapter(activity);
										adManager.initSdk(adDebug, appId);
									}
								}
								// 广告场景
								if(object.has("scene_cfg")){
									JSONArray sceneArray = object.getJSONArray("scene_cfg");
									// The map is replaced, not merged. If two entries share a
									// cp_scene_id, the later one wins.
									sceneBeans = new HashMap<String,CommonSceneBean>();
									for(int i = 0; i < sceneArray.length(); i++){
										JSONObject sceneObject = sceneArray.getJSONObject(i);
										String cpSceneId = sceneObject.getString("cp_scene_id");
										String sceneId = sceneObject.getString("scene_id");
										String adType = sceneObject.getString("ad_type");
										CommonSceneBean sceneBean = new CommonSceneBean();
										sceneBean.setSceneId(sceneId);
										sceneBean.setType(adType);
										sceneBean.setCpSceneId(cpSceneId);
										sceneBeans.put(cpSceneId, sceneBean);
									}
								}
							}

							// Login starts only after the config is fully applied, from
							// beforeLogin's onCancel. Its mode comes from offlineMode.
							beforeLogin(new CancelCallback() {
								@Override
								public void onCancel() {
									if (!offlineMode) {
										LogUtils.d("后台配置游戏类型开关为：网游模式");
										loginOnline();
									} else {
										LogUtils.d("后台配置游戏类型开关为：单机模式");
										loginOffline();
									}
								}
							});
						} catch (Exception e) {
							LogUtils.e(e);
							String errorMsg = "融合服务器初始化接口数据异常，请联系技术人员!";
							showAlert("提示", errorMsg);
						}
					}
				});

			}
		});
	}



	@Override
	public void showAd(Activity activity, String cpAdSceneId, int marginLeft, int marginTop, int width, int height) {
		if(ChannelChecker.isBlocked()){
			return;
		}
		// Null or empty when ads are off or scene_cfg was absent; a scene missing from a non-empty
		// map gets its own toast below.
		if(sceneBeans != null && sceneBeans.size() > 0){
			final CommonSceneBean sceneBean = sceneBeans.get(cpAdSceneId);
			if(sceneBean != null){
				// Reached when ad_cfg had no app_id. The adapter is then built here without an
				// initSdk call.
				if(adManager == null){
					adManager = new OppoAdapter(activity);
				}
				adManager.setScene(sceneBean);
				adManager.setAdPlacement(channelUserId);
				adManager.setAdId(commonUserId);
				adManager.setAdType(adExpand);
				adManager.setRole(roleBean);
				adManager.setApiCallBack(apiCallBack);
				adManager.setRewardCount(marginLeft);
				adManager.setPlayTime(marginTop);
				adManager.setVideoDuration(width);
				adManager.setMaxCount(height);

				// 广告播放前打点
				AdReportRequest adReportRequest = new AdReportRequest();
				adReportRequest.setChannelUserId(channelUserId);
				adReportRequest.setCommonUserId(commonUserId);
				adReportRequest.setRole(roleBean);
				adReportRequest.setExpand(adExpand);
				adReportRequest.setScene(sceneBean);
				adReportRequest.request(activity, new RequestCallback() {
					@Override
					public void onFail(String code, String message) {
						LogUtils.e("广告播放前打点失败：code = "+code+", message = "+message);
					}

					@Override
					public void onSuccess(String code, String message) {
						LogUtils.d("广告播放前打点成功");
					}
				});

				// Type "1" plays rewarded video, "2" interstitial, "3" nothing, and "4" a banner.
				// Any other value, such as "5", falls through to the native template.
				if(sceneBean.getType().equals("1")){
					adManager.showRewardVideo(sceneBean.getSceneId());
				}else if(sceneBean.getType().equals("2")){
					adManager.showInterstitial(sceneBean.getSceneId());

				}else if(sceneBean.getType().equals("3")){
					// 类型3不做处理

				}else if(sceneBean.getType().equals("4")){
					adManager.showBanner(sceneBean.getSceneId());
				}else{
					adManager.showNativeTemplet(sceneBean.getSceneId());
				}
			}else{
				ToastUtil.makeText(activity, "播放失败，"+cpAdSceneId+"对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
			}
		}else{
			ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void submitRoleInfo(final Activity activity, CommonRoleBean commonRoleBean) {
		// The role is saved before the block check, so BaseSdk keeps it even when the reports are
		// skipped.
		super.saveRoleInfo(commonRoleBean);
		if(ChannelChecker.isBlocked()){
			return;
		}
		// Both modes report the role to the backend. Only online mode also reports it to
		// GameCenterSDK, and only after the backend report succeeds.
		if (!offlineMode) {
			// 网游
			RoleReportRequest request = new RoleReportRequest();
			request.setRole(roleBean);
			request.setChannelUserId(channelUserId);
			request.setCommonUserId(commonUserId);
			request.request(activity, new RequestCallback() {
				@Override
				public void onFail(String code, String message) {
					LogUtils.e("code = " + code + ",message = " + message);
					ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String code, String message) {
					LogUtils.d("角色登录打点成功");


					String roleId = roleBean.getRoleId();
					String roleName = roleBean.getRoleName();
					// TextUtils.isEmpty is true for null and "", so a missing level becomes 0;
					// "12" becomes 12.
					int roleLevel = TextUtils.isEmpty(roleBean.getRoleLevel())? 0 :Integer.parseInt(roleBean.getRoleLevel());
					String serverId = roleBean.getServerId();
					String serverName = roleBean.getServerName();
					// 角色属性
					Map<String,String> roleAttribute = new HashMap<String,String>();
					// The chapter argument is the fixed text "chapter", and the last argument is
					// null.
					ReportUserGameInfoParam infoParam = new ReportUserGameInfoParam(roleId,roleName,roleLevel,
							serverId,serverName,"chapter",null);

					GameCenterSDK.getInstance().doReportUserGameInfoData(infoParam,new ApiCallback() {
						@Override
						public void onSuccess(String resultMsg) {
							ToastUtil.makeText(activity, resultMsg, Toast.LENGTH_SHORT).show();
							LogUtils.d("上传玩家在游戏中的角色信息，resultMsg : " + resultMsg);
						}

						@Override
						public void onFailure(String resultMsg, int resultCode) {
							LogUtils.e("上传玩家在游戏中的角色信息，resultMsg : " + resultMsg);
							ToastUtil.makeText(activity, resultMsg, Toast.LENGTH_SHORT).show();

						}
					});
				}
			});
		} else {
			// 单机
			RoleReportRequest request = new RoleReportRequest();
			request.setRole(roleBean);
			request.setChannelUserId(channelUserId);
			request.setCommonUserId(commonUserId);
			request.request(activity, new RequestCallback() {
				@Override
				public void onFail(String code, String message) {
					LogUtils.e("code = " + code + ",message = " + message);
					ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(String code, String message) {
					LogUtils.d("code = " + code + ",message = " + message);
					LogUtils.d("角色登录打点成功");
				}
			});
		}
	}

	/**
	 * On success, resultMsg is the age and is sent to the server. Under 18, the server's
	 * is_indulgence decides (missing gives 0); 18 and over passes 0. For 1012, checkIndulgence
	 * runs when is_indulgence is 1, otherwise 0 is passed. For 1013, a blocking alert shows. Any
	 * other code shows the retry alert.
	 */
	private void verifyRealName(final String loginData, final String channelUserId, final String commonUserId, final IndulgenceCallback callback) {
		GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
			@Override
			public void onSuccess(String resultMsg) {
				// 实名认证成功后resultMsg为年龄，上报实名接口时传入该值
				LogUtils.d("实名认证成功，resultMsg="+resultMsg);
				try {
					int age = Integer.parseInt(resultMsg);

					RealNameRequest request = new RealNameRequest();
					request.setChannelUserId(channelUserId);
					request.setCommonUserId(commonUserId);
					request.setAge(age);
					request.request(context,new RequestCallback(){

						@Override
						public void onFail(String code, final String message) {
							LogUtils.d("CommonRealInfoSubmitRequest fail, message="+message);
							String errorMsg = "融合实名接口：上传实名相关数据异常！";
							showAlert("提示", errorMsg);
						}

						@Override
						public void onSuccess(String code, final String message) {
							LogUtils.d("CommonRealInfoSubmitRequest success, message="+message);
							// Example: age 16 with the response {"is_indulgence":1} passes 1, and
							// the caller starts anti-addiction. Age 18 skips parsing and passes 0.
							if(age < 18){
								try {
									JSONObject responseObject = new JSONObject(message);
									int indulgence = responseObject.optInt("is_indulgence");
									callback.onResult(indulgence);

								} catch (Exception e) {
									e.printStackTrace();
									String errorMsg = "融合实名接口：上传实名信息接口返回数据解析异常！";
									showAlert("提示", errorMsg);
								}

							}else{
								callback.onResult(0);
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					String errorMsg = "Oppo实名接口：实名认证相关数据异常！";
					showAlert("提示", errorMsg);
				}
			}

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				if (resultCode == 1012) {
					LogUtils.d("实名认证失败，根据后台配置进入官方实名检查（双重保障）");
					if(indulgenceStatus == 1){
						checkIndulgence(loginData,callback);
					}else{
						callback.onResult(0);
					}
				} else if (resultCode == 1013) {
					LogUtils.d("实名认证失败，不允许继续游戏，CP需自己处理退出游戏");
					showAlert("提示", "实名认证失败，无法继续游戏!");
				} else {
					showAlert("提示", "实名认证失败：" + resultMsg);
				}
			}
		});
	}

	/**
	 * Runs checkRealName and forwards its indulgence flag as the result, so 1 starts anti-addiction
	 * in the caller.
	 */
	private void checkIndulgence(String loginData, final IndulgenceCallback callback) {
		checkRealName(loginData, new AdCallback() {
			@Override
			public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
				LogUtils.d("实名认证失败，根据后台配置进入官方实名检查 is_indulgence="+indulgence);
				callback.onResult(indulgence);
			}

			@Override
			public void onFail(String msg) {
				showAlert("提示",msg);
			}
		});
	}

}
