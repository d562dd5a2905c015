/*
 * Adapts the common game SDK contract to the BSGameSdk channel SDK, covering startup, login,
 * payment, role reporting and rewarded ads. Startup is a chain of callbacks: init gets permissions
 * and loads the server config, beforeLogin's cancel callback runs initSdk, a successful SDK init
 * runs loginBili, and a successful server login with the real-name check ends in
 * apiCallBack.initFinish. The config response fills the package fields and the ad configs that
 * pay, submitRoleInfo and showAd read later. Startup failures open a dialog whose confirm button
 * restarts that chain. Login failures restart only the login.
 */
package com.veldeza.game.common.channels.bilibili.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.bsgamesdk.android.BSGameSdk;
import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;
import com.bsgamesdk.android.dc.DataCollect;
import com.veldeza.game.common.channels.ad.AdManager;
import com.veldeza.game.common.channels.toutiao.ad.TouTiaoRewardAd;
import com.veldeza.game.common.channels.ysdk.login.GdtRewardVideo;
import com.veldeza.game.common.sdk.event.AdEventBus;
import com.veldeza.game.common.sdk.event.AdEventListener;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.CancelCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonAdConfigBean;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.ConfigRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BilibiliChannel extends BaseSdk implements ChannelSdkApi {

    /**
     * Rebuilt on every platform-0 ad in playKkkAd, so it only refers to the most recent of those
     * ads.
     */
    private AdManager adManager;
    /**
     * Built from the order the server returned in the last pay call and overwritten on each later
     * order.
     */
    private CommonPayValidateBean payValidate;
    /**
     * Created only while parsing a platform with ad_config_id 2. It stays null otherwise, and
     * playToutiaoAd then posts an error.
     */
    TouTiaoRewardAd toutiaoAd;
    /**
     * Platform configs in the order of the config's platforms array. showAd tries them in this
     * order, moving to the next one after each error.
     */
    ArrayList<CommonAdConfigBean> adConfigs;
    /**
     * The ad_config expand value, passed to the ad report and to every ad player.
     */
    int adExpand;
    /**
     * Index into adConfigs of the platform showAd is currently trying. showAd resets it to 0 and
     * the error listener advances it.
     */
    private int adIndex;
    /**
     * Created only while parsing a platform with ad_config_id 3. It stays null otherwise, and
     * playYsdkAd then posts an error.
     */
    GdtRewardVideo gdtRewardVideo;

    /**
     * The first five come from the config's package_cfg in init. userName is set by a successful
     * channel login and is later passed to the SDK pay call.
     */
    String merchantId, appId, serverId, serverName, appKey, userName;
    /**
     * Reads appId, merchantId, serverId and appKey, so it must run after init's config response
     * has set them. Its only caller is the beforeLogin cancel callback.
     */
    final void initSdk(Activity context) {
        BSGameSdk.initialize(false, context, merchantId, appId, serverId, appKey, new InitCallbackListener() {
            // 初始化成功的回调
            @Override
            public void onSuccess() {
                // Login starts only after the SDK reports a successful initialize, and it passes
                // on the same package fields.
                loginBili(context, appId, merchantId, serverId);
            }
            // 初始化失败的回调
            @Override
            public void onFailed() {
                // Confirming this dialog calls init again, so the config request and the SDK setup
                // run once more.
                showDialog("提示", "B站渠道初始化失败");
            }
        }, new ExitCallbackListener() {
            // 退出回调
            @Override
            public void onExit() {
                // Closes the activity and then ends the whole process with status 0.
                context.finish();
                System.exit(0);
            }
        });
        // 账号失效回调
        BSGameSdk.getInstance().setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                showDialog("提示", "账号已退出,请重新登录");
            }
        });
    }

    /**
     * Posts to the main looper so apiCallBack.payComplete runs on the UI thread even if the SDK
     * reports success on another thread. The JSON has two keys, order_id (the SDK's order id) and
     * cp_order_id.
     */
    private void notifyPayComplete(String bsgOrderId, String cpOrderId) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("order_id", bsgOrderId);
                    jo.put("cp_order_id", cpOrderId);
                    apiCallBack.payComplete(jo.toString());
                } catch (JSONException e) {
                    // A JSON error here is only printed, and payComplete is then never called for
                    // this order.
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Shows a one-button dialog on the base class's activity. Confirming it restarts the full init
     * chain with the initBean and apiCallBack saved earlier, so it serves as the retry path for
     * config, server login and SDK init failures.
     */
    final void showDialog(String title, String message) {
        final MessageDialog dialog = new MessageDialog(activity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                init(activity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }

    @Override
    public String getSdkVersion(Activity context) {
        // A fixed version, unlike getChannelSdkVersion, which asks the SDK itself.
        return "2.7.14";
    }

    @Override
    public void onResume(Activity context) {
        // The three DataCollect calls follow the activity lifecycle: online on resume, offline on
        // pause, and destroy on destroy.
        DataCollect.getInstance().appOnline(context);
    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onCreate(Activity context) {
        super.onCreate();
    }

    @Override
    public String getChannelSdkVersion(Activity context) {
        // Asks the running SDK instance for its version, so it depends on BSGameSdk having been
        // set up.
        return BSGameSdk.getInstance().sdkVersion();
    }

    @Override
    public void onDestroy(Activity context) {
        DataCollect.getInstance().appDestroy(context);
    }

    @Override
    public void onLogout(Activity context) {
        super.onLogout();
    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void onPause(Activity context) {
        DataCollect.getInstance().appOffline(context);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }

    /**
     * The SDK exit is called only when ChannelChecker.isBlocked() is false. The method returns
     * true in every case.
     */
    @Override
    public boolean exitGame(final Activity context) {
        // Only the SDK exit flow closes the game. Its callback finishes the activity and ends the
        // process.
        LogUtils.d("showExitView");
        if (!ChannelChecker.isBlocked()) {
            BSGameSdk.getInstance().exit(new ExitCallbackListener() {
                @Override
                public void onExit() {
                    context.finish();
                    System.exit(0);
                }
            });
        }
        return true;
    }

    @Override
    public void showNotOpen(Activity context) {
        // Both showNotOpen and showUserCenter only show a short toast and call nothing else.
        ToastUtil.makeText(context, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void share(Activity context, CommonShareInfoBean shareInfo) {

    }

    @Override
    public void showUserCenter(Activity context) {
        ToastUtil.makeText(context, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getUserId(Activity context) {
        // Reads the id that loginBili saves after a successful server login. Before the first such
        // login, or with an empty store, it returns the default "0".
        return (String) SPUtils.get(this.context, "common_user_id_key", "0");
    }

    @Override
    public void pay(Activity context, CommonPayInfoBean payInfo) {
        // When ChannelChecker.isBlocked() is true, no order is created and nothing is reported
        // back.
        if (ChannelChecker.isBlocked()) {
            return;
        }
        final Activity activity = context;
        // The server creates the order from the common user ids and the game's pay info, and its
        // reply holds the fields the channel SDK needs.
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfo);
        payRequest.request(context, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                // A failed order request shows the server's message as a toast and starts no
                // channel payment.
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("下单code = " + code + ",message = " + message);
                try {
                    JSONObject orderJsonObject = new JSONObject(message);

                    // Every getString here throws if its key is missing, so a reply without even
                    // one field falls through to the catch and its parse-failure toast.
                    String orderId = orderJsonObject.getString("order_id");
                    // channelUserId, serverId and roleName are locals from the order reply that
                    // shadow the fields. The pay call below still reads this.channelUserId and
                    // this.serverId, but it uses the order's roleName.
                    String channelUserId = orderJsonObject.getString("user_id");
                    String uuid = orderJsonObject.getString("uuid");
                    String cpProductId = orderJsonObject.getString("cp_product_id");
                    String productName = orderJsonObject.getString("product_name");
                    String productDesc = orderJsonObject.getString("product_desc");
                    String amount = orderJsonObject.getString("amount");
                    String amountType = orderJsonObject.getString("amount_type");
                    String callbackInfo = orderJsonObject.getString("callback_info");
                    String roleId = orderJsonObject.getString("role_id");
                    String roleName = orderJsonObject.getString("role_name");
                    String serverId = orderJsonObject.getString("server_id");
                    String serverName = orderJsonObject.getString("server_name");
                    String notifyUrl = orderJsonObject.getString("sdk_notify_url");
                    JSONObject extObject = orderJsonObject.getJSONObject("ext");
                    String verifySign = extObject.getString("verify_sign");

                    // Keeps the parsed order on the instance. Nothing further in this method reads
                    // it.
                    payValidate = new CommonPayValidateBean();
                    payValidate.setOrderId(orderId);
                    payValidate.setChannelUserId(channelUserId);
                    payValidate.setCommonUserId(uuid);
                    payValidate.setCpProductId(cpProductId);
                    payValidate.setAmount(amount);
                    payValidate.setAmountType(amountType);
                    payValidate.setCallbackInfo(callbackInfo);
                    payValidate.setRoleId(roleId);
                    payValidate.setRoleName(roleName);
                    payValidate.setServerId(serverId);
                    payValidate.setServerName(serverName);
                    payValidate.setNotifyUrl(notifyUrl);

                    // 调用sdk支付接口
                    Integer fee = Integer.valueOf(amount);
                    LogUtils.d("支付金额: " + fee);
                    // The login uid is parsed as a long, so a null or non-numeric channelUserId
                    // also ends in the catch. fee is passed twice, once for each of the two amount
                    // parameters, and the extra string is empty.
                    BSGameSdk.getInstance()
                            .pay(Long.parseLong(BilibiliChannel.this.channelUserId), userName, roleName, BilibiliChannel.this.serverId,
                                    fee, fee, orderId, productName, productDesc, "", notifyUrl, verifySign, new OrderCallbackListener() {

                                        // 支付成功的回调
                                        @Override
                                        public void onSuccess(String bsgOrderId, String cpOrderId) {
                                            LogUtils.d(String.format("支付成功 %s    Bilibili订单号%s", bsgOrderId, cpOrderId));
                                            // Only this success path reports back to the game. The
                                            // error and failure callbacks just log and toast, so
                                            // the game gets no pay-complete call for them.
                                            notifyPayComplete(bsgOrderId, cpOrderId);
                                        }
                                        // 支付错误的回调
                                        @Override
                                        public void onError(String s, final BSGameSdkError bsGameSdkError) {
                                            LogUtils.d(String.format("支付错误:%s   错误码:%s  错误信息:%s", s, bsGameSdkError.getErrorCode(), bsGameSdkError.getErrorMessage()));
                                            // Moves the toast onto the UI thread because the SDK
                                            // may call back on another thread. onFailed below does
                                            // the same with the same message text.
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.makeText(activity, String.format("支付错误, 错误码:%s 错误信息%s", bsGameSdkError.getErrorCode(), bsGameSdkError.getErrorMessage()), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                        // 支付失败的回调
                                        @Override
                                        public void onFailed(String s, final BSGameSdkError bsGameSdkError) {
                                            LogUtils.d(String.format("支付失败:%s   错误码:%s  错误信息:%s", s, bsGameSdkError.getErrorCode(), bsGameSdkError.getErrorMessage()));
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.makeText(activity, String.format("支付错误, 错误码:%s 错误信息%s", bsGameSdkError.getErrorCode(), bsGameSdkError.getErrorMessage()), Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        }

                                    });


                } catch (Exception e) {
                    // Catches every exception from parsing and from the SDK pay call, so any
                    // failure here shows a single generic toast.
                    LogUtils.e(e);
                    ToastUtil.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    @Override
    public void init(final Activity context, CommonInitBean initBean, CommonSDKApiCallBack apiCallBack) {
        // All config and login work waits for the base class to report that permissions were
        // granted.
        super.init(context, initBean, apiCallBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                ConfigRequest configRequest = new ConfigRequest();
                // Loads the fusion server config. Its success path sets the fields that initSdk,
                // pay and the ad code read later.
                configRequest.request(BilibiliChannel.this.context, new RequestCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        // Shows the server's message in the retry dialog, whose confirm runs init
                        // again.
                        showDialog("提示", "融合服务器初始化接口：" + message);
                    }

                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("初始化结果 code = " + code + ",message = " + message);
                        try {
                            JSONObject jo = new JSONObject(message);
                            // The base class first stores the whole response and applies any extra
                            // settings, and the channel-specific fields are read after that.
                            BilibiliChannel.this.saveConfig(jo);
                            BilibiliChannel.this.applyExtraConfig(jo);
                            // package_cfg and its five keys are required. If any is missing, a
                            // JSONException goes to the catch and shows the data-error dialog.
                            JSONObject po = jo.getJSONObject("package_cfg");
                            appId = po.getString("app_id");
                            merchantId = po.getString("merchant_id");
                            serverId = po.getString("server_id");
                            serverName = po.getString("server_name");
                            appKey = po.getString("app_key");

                            // is_online, is_server and is_role are required ints, while
                            // real_name_option falls back to 0 when it is absent.
                            isOnline = jo.getInt("is_online");
                            isServer = jo.getInt("is_server");
                            isRole = jo.getInt("is_role");
                            realNameOption = jo.optInt("real_name_option");
                            // 广告配置

                            JSONObject adConfig = jo.optJSONObject("ad_config");
                            if (adConfig != null) {
                                adExpand = adConfig.optInt("expand");
                                JSONArray platformArray = adConfig.optJSONArray("platforms");
                                if (platformArray != null) {
                                    // A new list on each config load, so a reload replaces the
                                    // previous platforms and does not add to them.
                                    adConfigs = new ArrayList<>();
                                    for (int i = 0; i < platformArray.length(); i++) {
                                        CommonAdConfigBean adItem = new CommonAdConfigBean();
                                        JSONObject platformConfig = platformArray.optJSONObject(i);
                                        int adConfigId = platformConfig.optInt("ad_config_id");
                                        // This local appId shadows the package appId field and
                                        // only ever names the ad platform app.
                                        String appId = platformConfig.optString("app_id");
                                        JSONArray sceneArray = platformConfig.optJSONArray("scene_cfg");
                                        // Scenes are keyed by cp_scene_id, which is the id the
                                        // game passes to showAd. A repeated cp_scene_id keeps the
                                        // later entry.
                                        Map<String, CommonSceneBean> sceneBeanMap = new HashMap<>();
                                        List<String> csAdIds = new ArrayList<>();
                                        JSONObject scene = null;
                                        // Each scene entry needs all five string keys, or a
                                        // JSONException aborts the rest of init with the
                                        // data-error dialog.
                                        if (sceneArray != null) {
                                            for (int j = 0; j < sceneArray.length(); j++) {
                                                scene = sceneArray.getJSONObject(j);
                                                String cpSceneId = scene.getString("cp_scene_id");
                                                String sceneId = scene.getString("scene_id");
                                                String type = scene.getString("ad_type");
                                                String adUrl = scene.getString("ad_url");
                                                String adClickUrl = scene.getString("ad_click_url");
                                                CommonSceneBean csBean = new CommonSceneBean();
                                                csBean.setSceneId(sceneId);
                                                csBean.setType(type);
                                                csBean.setCpSceneId(cpSceneId);
                                                csBean.setAdUrl(adUrl);
                                                csBean.setAdClickUrl(adClickUrl);
                                                sceneBeanMap.put(cpSceneId, csBean);
                                                // Collects the distinct scene_ids of type "1"
                                                // scenes. For example, three type "1" scenes sharing
                                                // two scene_ids give a list of two, which is handed
                                                // to the ad wrapper's cache clearing below.
                                                if(type.equals("1") && ! csAdIds.contains(sceneId)) {
                                                    csAdIds.add(sceneId);
                                                }
                                            }
                                        }
                                        adItem.setSceneBeans(sceneBeanMap);
                                        adItem.setAdConfigId(adConfigId);
                                        adItem.setAppId(appId);
                                        // The bean is added before the switch, so platforms with
                                        // ids 0, 1 or unknown values still stay in the fallback
                                        // list.
                                        adConfigs.add(adItem);

                                        switch (adConfigId) {
                                            case 0:
                                                LogUtils.d("使用Acme广告");
                                                break;
                                            case 1:
                                                LogUtils.d("使用yomob广告");
                                                break;
                                            case 2:
                                                LogUtils.d("使用穿山甲广告");
                                                // A second platform with the same id replaces the
                                                // earlier wrapper. Both playAdScene branches use
                                                // this single shared instance, not a per-config one.
                                                toutiaoAd = new TouTiaoRewardAd(BilibiliChannel.this.activity, appId);
                                                toutiaoAd.clearAdCache(csAdIds);
                                                break;
                                            case 3:
                                                LogUtils.d("使用腾讯广告");
                                                gdtRewardVideo = new GdtRewardVideo(BilibiliChannel.this.activity, appId);
                                                gdtRewardVideo.clearCache(csAdIds);
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                }

                            }
                            // The base class runs its pre-login step, and initSdk only starts when
                            // that step calls onCancel. Channel SDK setup therefore always follows
                            // the config.
                            BilibiliChannel.this.beforeLogin(new CancelCallback() {
                                @Override
                                public void onCancel() {
                                    initSdk(context);
                                }
                            });

                        } catch (JSONException jsonException) {
                            LogUtils.e(jsonException);
                            showDialog("提示", "数据解析异常，请联系技术人员!");
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs in through the channel SDK. On success it starts data collection, stores the channel
     * uid and name, and runs the server login and real-name check. On SDK error or failure it
     * offers a dialog that retries only this login.
     */
    private void loginBili(final Activity context,final String appId,final String merchantId,final String serverId) {
        // 登录
        BSGameSdk.getInstance().login(new CallbackListener() {
            @Override
            public void onError(final BSGameSdkError e) {
                LogUtils.e("onError\nErrorCode : " + e.getErrorCode() + "\nErrorMessage : " + e.getErrorMessage());
                // SDK callbacks may come on another thread, and the dialog has to be built on the
                // main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogThenLogin("提示","BiliBili渠道SDK登陆失败:"+e.getErrorMessage(), context, appId, merchantId, serverId);
                    }
                });
            }

            @Override
            public void onSuccess(Bundle bundle) {
                String uid = bundle.getString("uid");
                String username = bundle.getString("username");
                String accessToken = bundle.getString("access_token");
                DataParamsModel params = new DataParamsModel();
                params.setApp_id(appId);
                params.setMerchant_id(merchantId);
                params.setServer_id(serverId);
                params.setUid(uid);
                // Data collection starts only after a login, because it needs the uid. Its own
                // exit callback closes the game the same way as initSdk's exit callback.
                DataCollect.getInstance().dCInit(context, params, appKey, new com.bsgamesdk.android.dc.ExitCallbackListener() {
                    @Override
                    public void onExit() {
                        context.finish();
                        System.exit(0);
                    }
                });
                channelUserId = uid;
                userName = username;
                LogUtils.d("第三方UID: " + channelUserId);
                // Sends the common id saved by an earlier login, or "0" on the first run. The
                // server reply below supplies the current one.
                commonUserId = (String) SPUtils.get(BilibiliChannel.this.context, "common_user_id_key", "0");

                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setChannelUserId(channelUserId);
                loginRequest.setCommonUserId(commonUserId);
                loginRequest.setAccessToken(accessToken);
                loginRequest.request(BilibiliChannel.this.context, new RequestCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        showDialog("提示", "融合服务器登录接口：" + message);
                    }

                    @Override
                    public void onSuccess(final String code, final String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        // With real_name_option 1 checkRealName goes straight on, with no dialog.
                        checkRealName(message, new AdCallback() {
                            @Override
                            public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                                try {
                                    // Runs only once the real-name check passes. The uuid from the
                                    // login reply becomes the new common id and is saved for
                                    // getUserId and later logins.
                                    BilibiliChannel.this.onLoginChecked();
                                    JSONObject jsonObject = new JSONObject(message);
                                    commonUserId = jsonObject.getString("uuid");
                                    SPUtils.put(BilibiliChannel.this.context, "common_user_id_key", commonUserId);
                                    JSONObject res = new JSONObject();
                                    res.put("code", code);
                                    res.put("message", "初始化成功");
                                    // The game gets the full login reply as data. Reaching
                                    // initFinish marks the end of the startup chain.
                                    res.put("data", jsonObject);
                                    apiCallBack.initFinish(res.toString());
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                    // A reply without uuid, or one that is not valid JSON, lands
                                    // here, and confirming the dialog restarts init.
                                    showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                // A failed real-name check shows its message, and confirming it
                                // reruns the full init.
                                showDialog("提示", msg);
                            }
                        });

                    }
                });


            }

            @Override
            public void onFailed(final BSGameSdkError e) {
                LogUtils.e("onFailed\nErrorCode : " + e.getErrorCode() + "\nErrorMessage : " + e.getErrorMessage());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDialogThenLogin("提示", "BiliBili渠道SDK登陆失败:"+e.getErrorMessage(), context, appId, merchantId, serverId);

                    }
                });
            }
        });
    }

    /**
     * Unlike showDialog, confirming this dialog repeats only the channel login with the same
     * package values, not the config request or SDK setup.
     */
    private void showDialogThenLogin(String title, String message, Activity context, String appId, String merchantId, String serverId){
        final MessageDialog dialog = new MessageDialog(this.activity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loginBili(context, appId, merchantId, serverId);
            }
        });
        dialog.show();
    }
    @Override
    public void submitExtra(Activity context, String info) {
        // submitExtra, setPayInfo, submitRebate and submitExtraPair only forward to the base class
        // and add no channel-specific work.
        super.submitExtraData(info);
    }

    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean payInfo) {
        super.savePayInfo(payInfo);
    }

    @Override
    public void submitRebate(Activity context, CommonRebateBean rebateInfo) {
        super.submitRebate(rebateInfo);
    }

    @Override
    public void submitExtraPair(Activity context,String key, String value) {
        super.submitExtraPairData(key, value);
    }

    @Override
    public void submitRoleInfo(final Activity context, final CommonRoleBean roleBean) {
        // The role is saved in the base class first, so the roleBean used by the ad reports below
        // reflects the latest call.
        super.saveRoleInfo(roleBean);
        RoleReportRequest roleReportRequest = new RoleReportRequest();
        roleReportRequest.setRole(roleBean);
        roleReportRequest.setChannelUserId(channelUserId);
        roleReportRequest.setCommonUserId(commonUserId);
        roleReportRequest.request(context, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // A type of 1 means the server reported a new role. The SDK is then told about
                    // the creation first and the zone after, and every other type only notifies
                    // the zone.
                    int type = jsonObject.optInt("type");
                    String msg = "角色登录打点成功";
                    if (type == 1) {
                        msg = "创建角色打点成功";
                        BSGameSdk.getInstance().createRole(roleBean.getRoleName(), roleBean.getRoleId());
                        // The zone values are serverId and serverName from package_cfg, not any
                        // server named in the role bean.
                        BSGameSdk.getInstance().notifyZone(serverId, serverName, roleBean.getRoleId(), roleBean.getRoleName());

                    } else {
                        BSGameSdk.getInstance().notifyZone(serverId, serverName, roleBean.getRoleId(), roleBean.getRoleName());
                    }
                    LogUtils.d(msg);
                } catch (JSONException e) {
                    // A non-JSON reply is only logged, so the SDK hears of neither the role nor
                    // the zone.
                    LogUtils.e(e);
                }
            }
        });

    }

    @Override
    public void showAd(final Activity activity, String sceneId, int translationX, int translationY, int width, int height) {
        if (adConfigs != null && adConfigs.size() > 0) {
            // Each call starts again from the first platform. The listener then walks through the
            // list one error at a time. For example, with two platforms, one error plays index 1,
            // and a second error makes adIndex 2, which is past the last index 1, so the error is
            // shown.
            adIndex = 0;
            // A new listener is registered on every showAd call.
            AdEventBus.getInstance().register(new AdEventListener() {
                @Override
                public void onError(String error) {
                    LogUtils.e(error);
                    adIndex++;
                    if(adIndex <= adConfigs.size() - 1){
                        playAdScene(activity, adIndex, sceneId, translationX, translationY, width, height);
                    }else {
                        // Once every platform has failed, only the last error message is shown to
                        // the player.
                        ToastUtil.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    LogUtils.d(result);
                }
            });
            playAdScene(activity, adIndex, sceneId, translationX, translationY, width, height);

        } else{
            ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays sceneId on the platform at configIndex. A missing scene, the yomob case and an unknown
     * id only show a toast and post nothing to AdEventBus, so showAd's fallback does not move on
     * from them.
     */
    private void playAdScene(final Activity activity,final int configIndex, final String sceneId, final int translationX, final int translationY, final int width, final int height ){
        final CommonAdConfigBean currentAdConfig = adConfigs.get(configIndex);
        int adConfigId = currentAdConfig.getAdConfigId();
        // Looks the scene up by the game's cp_scene_id, so it must match a key built in init.
        final CommonSceneBean scene = currentAdConfig.getSceneBeans().get(sceneId);
        if (scene == null) {
            ToastUtil.makeText(activity, "播放失败，" + sceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
        } else {
            AdReportRequest adReportRequest = new AdReportRequest();
            adReportRequest.setChannelUserId(channelUserId);
            adReportRequest.setCommonUserId(commonUserId);
            adReportRequest.setRole(roleBean);
            adReportRequest.setExpand(adExpand);
            adReportRequest.setAdConfigId(adConfigId);
            adReportRequest.setScene(scene);
            // The pre-play report is sent without waiting for its reply, so the ad starts whether
            // or not the report succeeds.
            adReportRequest.request(context, new RequestCallback() {
                @Override
                public void onFail(String code, String message) {
                    LogUtils.e("广告播放前：" + "code = " + code + ", message = " + message);
                }

                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("广告播放前打点成功");
                }
            });
            switch (adConfigId) {
                case 0:
                    LogUtils.d("后台配置使用Acme广告");
                    // Only this branch uses the width and height. The other two platforms take
                    // just the position offsets.
                    playKkkAd(activity, scene, translationX, translationY, width, height);
                    break;
                case 2:
                    LogUtils.d("后台配置使用穿山甲广告");
                    // Passes the shared wrapper field, which may be null if no platform with id 2
                    // was configured.
                    playToutiaoAd(toutiaoAd, scene, translationX, translationY);
                    break;
                case 3:
                    LogUtils.d("后台配置使用应用宝广告");
                    playYsdkAd(gdtRewardVideo, scene, translationX, translationY);
                    break;
                case 1:
                    LogUtils.d("后台配置使用yomob广告");
                    ToastUtil.makeText(context, "yomob广告暂未开放!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    ToastUtil.makeText(activity, "播放失败：未知广告平台!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    // 平台 0 广告播放
    private void playKkkAd(Activity context, CommonSceneBean scene, int translationX, int translationY, int width, int height) {
        // A new AdManager is built for each play and set up with the user, role, callback and
        // layout before show is called.
        adManager = new AdManager(context);
        adManager.setScene(scene);
        adManager.setChannelUserId(channelUserId);
        adManager.setCommonUserId(commonUserId);
        adManager.setExpand(adExpand);
        adManager.setRole(roleBean);
        adManager.setCallback(apiCallBack);
        adManager.setMarginLeft(translationX);
        adManager.setMarginTop(translationY);
        adManager.setWidth(width);
        adManager.setHeight(height);
        adManager.show();

    }

    // 穿山甲广告播放
    private void playToutiaoAd(TouTiaoRewardAd toutiaoAd, CommonSceneBean scene, int translationX, int translationY){
        // Posting to AdEventBus lets showAd's listener move on to the next platform instead of
        // stopping here.
        if (toutiaoAd == null) {
            AdEventBus.getInstance().postError("穿山甲广告平台初始化失败!");
            return;
        }
        toutiaoAd.setScene(scene);
        toutiaoAd.setAdPlacement(channelUserId);
        toutiaoAd.setAdId(commonUserId);
        toutiaoAd.setAdType(adExpand);
        toutiaoAd.setRole(roleBean);
        toutiaoAd.setApiCallBack(apiCallBack);
        toutiaoAd.setMarginLeft(translationX);
        toutiaoAd.setMarginTop(translationY);
        // Only type "1" scenes are played, and any other type returns without playing or posting
        // an event.
        switch (scene.getType()) {
            case "1":
                toutiaoAd.showRewardAd(scene.getSceneId());
                break;
        }
    }

    // ysdk广告播放
    private void playYsdkAd(GdtRewardVideo gdtRewardVideo, CommonSceneBean scene, int translationX, int translationY){
        // Same fallback rule as playToutiaoAd: a missing wrapper posts an error, so showAd tries
        // the next platform.
        if (gdtRewardVideo == null) {
            AdEventBus.getInstance().postError("广点通广告平台初始化失败");
            return;
        }
        gdtRewardVideo.setScene(scene);
        gdtRewardVideo.setAdPlacement(channelUserId);
        gdtRewardVideo.setAdId(commonUserId);
        gdtRewardVideo.setAdType(adExpand);
        gdtRewardVideo.setRole(roleBean);
        gdtRewardVideo.setApiCallBack(apiCallBack);

        // As with the other wrapper, only type "1" scenes reach showRewardVideo. No layout offsets
        // are passed to this platform.
        switch (scene.getType()) {
            case "1":
                gdtRewardVideo.showRewardVideo(scene.getSceneId());
                break;
        }
    }
}
