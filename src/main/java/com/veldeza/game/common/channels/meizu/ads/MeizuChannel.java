/*
 * Connects the game's common SDK layer to the Meizu game SDK, choosing Meizu's offline or online
 * platform from a server config and sending login, payment, role reports, rewarded ads and exit
 * through it. init fetches the config and fills the shared fields (isOnline, appId, appKey, the ad
 * scenes and the ad adapter). It then starts loginOffline or loginOnline, whose success path
 * stores the server uuid as commonUserId and reports through apiCallBack.initFinish. pay,
 * submitRoleInfo and showAd read those fields, so they rely on init and login having finished.
 * Every failure dialog from init or login runs init again from the start.
 */
package com.veldeza.game.common.channels.meizu.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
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
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.GameRoleInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.model.model.MzBuyInfo;
import com.meizu.gamesdk.online.core.MzGameBarPlatform;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-session state that the async callbacks write and later calls read: the config fields
 * are filled in init's config callback, and channelUserId and commonUserId are filled on login
 * success, then reused by pay, role reports and ads.
 */
public class MeizuChannel extends BaseSdk implements ChannelSdkApi {
    /**
     * 后台配置的应用id
     */
    private String appId;
    /**
     * 后台配置的应用key
     */
    private String appKey;
    /**
     * 后台配置的广告开关
     */
    private int adStatus;
    /**
     * 后台配置的广告扩展参数
     */
    private int adExpand;
    /**
     * 后台配置的场景
     */
    private Map<String, CommonSceneBean> sceneBeans;
    /**
     * Created only when the config has ad_status 1, so it stays null otherwise; showAd reaches it
     * only after finding a scene, and onDestroy checks it for null.
     */
    private MeizuAdapter adManager;
    /**
     * Non-null only after loginOnline has run at least once, which is how the lifecycle hooks tell
     * online mode from offline mode.
     */
    private MzGameBarPlatform gameBarPlatform;

    @Override
    public void initApplication(Application application) {
        // Only delegates to the base class; this channel adds no application-level setup.
        super.initApplication(application);
    }

    /**
     * The channel offers no user center, so the call only shows a "not open" toast.
     */
    @Override
    public void showUserCenter(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a fixed literal whatever the activity or config, unlike getChannelSdkVersion, which
     * depends on isOnline.
     */
    @Override
    public String getSdkVersion(Activity activity) {
        return "2.7.14";
    }


    @Override
    public void onCreate(Activity activity) {
        // Forwards to the base onCreate without the activity; the Meizu platforms get their create
        // calls later, from the login flow.
        super.onCreate();
    }

	/**
     * 初始化
     *
     * @param initBean 初始化参数
     */
    @Override
    public void init(final Activity activity,CommonInitBean initBean,final CommonSDKApiCallBack apiCallBack) {
        // The config request runs only inside the callback handed to super.init, so nothing is
        // fetched until that step calls onGranted.
        super.init(activity,initBean,apiCallBack,new PermissionCallback() {
            @Override
            public void onGranted() {
                // Uses the activity field rather than the init parameter, so later callbacks and
                // the retry dialog all work on the same activity.
                new ConfigRequest().request(MeizuChannel.this.activity, new RequestCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        // Any request failure ends in showDialog, whose confirm button calls init
                        // again, so the user can retry until the config request succeeds.
                        LogUtils.e("code = "+code+",message = "+message);
                        showDialog("提示", "融合服务器初始化接口："+message);
                    }

                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = "+code+",message = "+message);
                        try {
                            // Each getInt, getString or getJSONObject below throws JSONException
                            // on a missing or mistyped key, which jumps to the catch and its retry
                            // dialog. Fields assigned before the failing key keep their new
                            // values.
                            JSONObject jo = new JSONObject(message);
                            saveConfig(jo);
                            applyExtraConfig(jo);
                            JSONObject packageConfig = jo.getJSONObject("package_cfg");

                            // isOnline decides the login path, the pay branch, role submission,
                            // exit handling and the reported channel SDK version, so every later
                            // call depends on this value.
                            isOnline = jo.getInt("is_online");
                            isServer = jo.getInt("is_server");
                            isRole = jo.getInt("is_role");
                            adStatus = jo.getInt("ad_status");

                            appId = packageConfig.getString("app_id");
                            appKey = packageConfig.getString("app_key");
                            onlineTimeRule = jo.getInt("online_time_rule");
                            // Read with optInt, so a config without real_name_option gives 0
                            // instead of failing the whole init, unlike the getInt reads above.
                            realNameOption = jo.optInt("real_name_option");

                            // With any ad_status other than 1, neither the scene map nor the
                            // adapter is built on this pass, and showAd then reports that ads
                            // cannot play.
                            if(adStatus == 1){
                                JSONObject adConfig = jo.getJSONObject("ad_cfg");
                                String adAppId = adConfig.getString("app_id");
                                // expand is read from the top-level config object, not from
                                // ad_cfg, and later becomes both the adapter's ad type and the ad
                                // report's expand value.
                                adExpand = jo.getInt("expand");
                                JSONArray scenes = jo.getJSONArray("scene_cfg");
                                // A new map on every successful config replaces the scenes of any
                                // earlier init, so a retry never mixes old and new scenes.
                                sceneBeans = new HashMap<String, CommonSceneBean>();
                                for (int i = 0; i < scenes.length(); i++) {
                                    JSONObject scene = scenes.getJSONObject(i);
                                    String cpId = scene.getString("cp_scene_id");
                                    String sceneId = scene.getString("scene_id");
                                    String adType = scene.getString("ad_type");
                                    int orientation = scene.getInt("orientation");
                                    CommonSceneBean sceneBean = new CommonSceneBean();
                                    // The stored scene and cp ids are trimmed, but the map key
                                    // below is the raw cp_scene_id. A scene sent as "a1 " is
                                    // therefore found only by passing "a1 " to showAd, while its
                                    // bean holds "a1".
                                    sceneBean.setSceneId(sceneId.trim());
                                    sceneBean.setType(adType);
                                    sceneBean.setCpSceneId(cpId.trim());
                                    sceneBean.setOrientation(orientation);
                                    // If two scenes share a cp_scene_id, the later one in the
                                    // array overwrites the earlier one.
                                    sceneBeans.put(cpId,sceneBean);
                                }

                                // The adapter is built and its SDK initialised with the ad_cfg
                                // app_id before login begins, so ads are ready by the time the
                                // game can ask for one.
                                adManager = new MeizuAdapter(MeizuChannel.this.activity);
                                adManager.initSdk(adAppId);
                            }

                            // Login starts only after beforeLogin completes. is_online then picks
                            // the offline or online Meizu SDK, and both are given app_id and
                            // app_key from package_cfg.
                            beforeLogin(new CancelCallback() {
                                @Override
                                public void onCancel() {
                                    // 根据是否为单机游戏判断初始化方式
                                    if (isOnline == 0) {
                                        LogUtils.d("后台配置游戏类型开关为：单机模式");
                                        loginOffline();
                                    }else {
                                        LogUtils.d("后台配置游戏类型开关为：网游模式");
                                        loginOnline();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(e);

                            showDialog("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the Meizu offline platform: init with the config's appId and appKey, then login. A
     * result of 0 goes on to the server login, 2 (cancel) and -1 (exit) are each reported to the
     * game as initFinish codes, and any other code shows a retry dialog.
     */
    private void loginOffline() {
        final Activity activity = this.activity;
        // 初始化
        com.meizu.gamesdk.offline.core.MzGameCenterPlatform.init(activity, appId, appKey);

        com.meizu.gamesdk.offline.core.MzGameCenterPlatform.login(activity, new MzLoginListener() {
            public void onLoginResult(int code, MzAccountInfo  accountInfo, String msg) {
                // The result code picks the path: -1 is handled in the outer else, 0 and 2 inside,
                // and every other value falls through to the failure dialog.
                if (code != -1) {
                    // 登录成功
                    if (code == 0) {
                        channelUserId = accountInfo.getUid();
                        String session = accountInfo.getSession();
                        // The uuid stored by an earlier successful login, or "0" on a first run,
                        // is sent with the Meizu uid and session so the server can match the
                        // returning user.
                        commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");

                        LoginRequest loginRequest = new LoginRequest();
                        loginRequest.setChannelUserId(channelUserId);
                        loginRequest.setCommonUserId(commonUserId);
                        loginRequest.setToken(session);
                        loginRequest.request(activity, new RequestCallback() {
                            @Override
                            public void onFail(String code, String message) {
                                LogUtils.e("code = " + code + ",message = " + message);
                                showDialog("提示", "融合服务器登录接口：" + message);
                            }

                            @Override
                            public void onSuccess(String code, final String message) {
                                LogUtils.d("code = " + code + ",message = " + message);
                                // The game is told about login only through the checkRealName
                                // callback, which goes straight on when real_name_option is 1.
                                // optInt makes a missing option count as 0.
                                checkRealName(message, new AdCallback() {
                                    @Override
                                    public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                                        try {
                                            if (indulgence == 1) {
                                                // When indulgence is 1, startAntiAddiction runs
                                                // before onLoginChecked and before the uuid is stored.
                                                startAntiAddiction();
                                            }
                                            onLoginChecked();
                                            // The login response must carry uuid; without it
                                            // getString throws, and the catch shows the dialog
                                            // that restarts init. Anti-addiction and
                                            // onLoginChecked have already run by then.
                                            JSONObject response = new JSONObject(message);
                                            commonUserId = response.getString("uuid");
                                            // Persisted under the same key that getUserId and the
                                            // next login read, so the id survives restarts.
                                            SPUtils.put(activity, "common_user_id_key", commonUserId);

                                            JSONObject jo = new JSONObject();
                                            // This code is the server's code string from the login
                                            // response, since the onSuccess parameter shadows the
                                            // SDK's int code here.
                                            jo.put("code", code);
                                            jo.put("message", "初始化成功");
                                            jo.put("data", response);

                                            ToastUtil.makeText(activity, "初始化成功", Toast.LENGTH_SHORT).show();
                                            // The offline platform's onActivityCreate is called
                                            // only after login resolves, and always before
                                            // initFinish. The success, cancel and exit paths all
                                            // do this, while the failure dialog path does not.
                                            com.meizu.gamesdk.offline.core.MzGameCenterPlatform.onActivityCreate(activity);
                                            apiCallBack.initFinish(jo.toString());
                                        } catch (Exception e) {
                                            LogUtils.e(e);

                                            showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                        }
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        showDialog("提示", error);
                                    }
                                });
                            }
                        });
                    } else if (code == 2) {
                        //登录取消
                        ToastUtil.makeText(activity, "取消登录", Toast.LENGTH_SHORT).show();
                        try {
                            JSONObject jo = new JSONObject();
                            jo.put("code", 2);
                            jo.put("message", "取消登录");

                            com.meizu.gamesdk.offline.core.MzGameCenterPlatform.onActivityCreate(activity);
                            apiCallBack.initFinish(jo.toString());
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    } else {
                        showDialog("提示", "魅族渠道单机SDK登录失败!");
                    }
                } else {
                    ToastUtil.makeText(activity, "退出登录", Toast.LENGTH_SHORT).show();
                    try {
                        // Exit (-1) is reported like cancel, with code -1, so the game gets an
                        // initFinish even without a logged-in user.
                        JSONObject jo = new JSONObject();
                        jo.put("code", -1);
                        jo.put("message", "退出登录");

                        com.meizu.gamesdk.offline.core.MzGameCenterPlatform.onActivityCreate(activity);
                        apiCallBack.initFinish(jo.toString());
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            }
        });
    }

    /**
     * Runs the Meizu online platform: the game bar first, then init and login with the same
     * server-login and real-name steps as offline mode. Cancel and exit here end the process
     * instead of reporting to the game.
     */
    private void loginOnline() {
        final Activity activity = this.activity;
        // The game bar is created and started before the online SDK init. It stays null in offline
        // mode, which turns the resume, pause and destroy hooks into no-ops. A retry's new bar
        // replaces the one before, which is destroyed first.
        if (gameBarPlatform != null)
            gameBarPlatform.onActivityDestroy();
        gameBarPlatform = new MzGameBarPlatform(activity, 3);
        gameBarPlatform.onActivityCreate();

        // 初始化
        MzGameCenterPlatform.init(activity, appId, appKey);

        MzGameCenterPlatform.login(activity, new MzLoginListener() {
            public void onLoginResult(int code, MzAccountInfo  accountInfo, String msg) {
                if (code != -1) {
                    // 登录成功
                    if (code == 0) {
                        channelUserId = accountInfo.getUid();
                        String session = accountInfo.getSession();
                        // The same stored-uuid lookup as offline mode, defaulting to "0" when no
                        // uuid has been saved yet.
                        commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");

                        LoginRequest loginRequest = new LoginRequest();
                        loginRequest.setChannelUserId(channelUserId);
                        loginRequest.setCommonUserId(commonUserId);
                        loginRequest.setToken(session);
                        loginRequest.request(activity, new RequestCallback() {
                            @Override
                            public void onFail(String code, String message) {
                                LogUtils.e("code = " + code + ",message = " + message);
                                showDialog("提示", "融合服务器登录接口：" + message);
                            }

                            @Override
                            public void onSuccess(String code, final String message) {
                                LogUtils.d("code = " + code + ",message = " + message);
                                checkRealName(message, new AdCallback() {
                                    @Override
                                    public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                                        try {
                                            if (indulgence == 1) {
                                                startAntiAddiction();
                                            }
                                            onLoginChecked();
                                            // A missing uuid throws here and leads to the retry
                                            // dialog, as in offline mode.
                                            JSONObject response = new JSONObject(message);
                                            commonUserId = response.getString("uuid");
                                            SPUtils.put(activity, "common_user_id_key", commonUserId);

                                            JSONObject jo = new JSONObject();
                                            jo.put("code", code);
                                            jo.put("message", "初始化成功");
                                            jo.put("data", response);

                                            ToastUtil.makeText(activity, "初始化成功", Toast.LENGTH_SHORT).show();
                                            // Unlike offline mode, no platform onActivityCreate
                                            // happens on success; the game bar was already created
                                            // before init.
                                            apiCallBack.initFinish(jo.toString());
                                        } catch (Exception e) {
                                            LogUtils.e(e);

                                            showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                        }
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        showDialog("提示", error);
                                    }
                                });
                            }
                        });
                    } else if (code == 2) {
                        //登录取消
                        ToastUtil.makeText(activity, "取消登录", Toast.LENGTH_SHORT).show();
                        // In online mode a cancelled login finishes the activity and kills the
                        // process, so apiCallBack.initFinish is never called on this path.
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        // Other result codes show the failure dialog, whose confirm runs init
                        // again and so builds a fresh game bar.
                        showDialog("提示", "魅族渠道网游SDK登录失败!");
                    }
                } else {
                    ToastUtil.makeText(activity, "退出登录", Toast.LENGTH_SHORT).show();

                    // Exit (-1) also closes the app outright in online mode, again without
                    // reporting to the game.
                    activity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    @Override
    public void submitExtra(Activity activity, String extraData) {
        // Only stores the extra data through the base class; nothing is sent to the Meizu SDK.
        super.submitExtraData(extraData);
    }

    /**
     * @param payInfoBean 支付相关的数据
     */
    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // Stores the pay info in the base class; pay receives its own bean and does not read this.
        super.savePayInfo(payInfoBean);
    }

    /**
     * Places an order on the server with the user ids set at login, then hands the signed order
     * from the response's ext object to the Meizu SDK. isOnline 0 takes the offline singlePay
     * path, and every other value takes payOnline.
     */
    @Override
    public void pay(final Activity activity, CommonPayInfoBean payInfoBean) {
        // When ChannelChecker.isBlocked is true, pay returns at once with no request and no
        // callback. submitRoleInfo and showAd do the same.
        if (ChannelChecker.isBlocked()) {
            return;
        }
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfoBean);
        payRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, final String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                if(isOnline == 0){
                    try {
                        // Offline orders need the top-level order_id as well as the ext fields; a
                        // missing key throws, and the user sees a failure toast with no pay
                        // callback to the game.
                        JSONObject response = new JSONObject(message);
                        JSONObject ext = response.getJSONObject("ext");

                        final String orderId = response.getString("order_id");
                        final String orderAppid = ext.getString("app_id");
                        final String cpOrderId = ext.getString("cp_order_id");
                        final String productId = ext.getString("product_id");
                        final String productSubject = ext.getString("product_subject");
                        final String productBody = ext.getString("product_body");
                        final String amount = ext.getString("total_price");
                        final long createTime = ext.getLong("create_time");
                        final int payType = ext.getInt("pay_type");
                        final String cpInfo = ext.getString("user_info");
                        final String sign = ext.getString("sign");
                        final String signType = ext.getString("sign_type");

                        Bundle payInfo = new Bundle();
                        payInfo.putString("orderAppid",orderAppid);
                        payInfo.putString("cpInfo",cpInfo);
                        payInfo.putString("amount",amount);
                        // The bundle's orderId key carries the cp_order_id from ext, while the
                        // server's order_id is kept aside for the payComplete message.
                        payInfo.putString("orderId",cpOrderId);
                        payInfo.putString("productBody",productBody);
                        payInfo.putString("productId",productId);
                        payInfo.putString("productSubject",productSubject);
                        payInfo.putInt("payType", payType);
                        payInfo.putString("sign", sign);
                        payInfo.putString("signType", signType);
                        payInfo.putLong("createTime", createTime);

                        com.meizu.gamesdk.offline.core.MzGameCenterPlatform.singlePay(activity, payInfo, new MzPayListener() {
                            public void onPayResult(int code, Bundle bundle, String msg) {
                                // The SDK may return no bundle; callbackOrderId then stays null,
                                // and the toasts below show "null".
                                String callbackOrderId = null;
                                if(bundle!=null){
                                    callbackOrderId = bundle.getString("orderId");
                                }
                                // Only code 0 reaches apiCallBack.payComplete. Every other code
                                // just toasts or logs, so the game gets no result for a failed or
                                // cancelled payment.
                                if(code==0){
                                    try {
                                        JSONObject jo = new JSONObject();
                                        jo.put("code", code);
                                        // Offline payComplete pairs the server order_id with the
                                        // orderId the SDK echoed back, sent as cp_order_id.
                                        jo.put("order_id", orderId);
                                        jo.put("cp_order_id", callbackOrderId);
                                        apiCallBack.payComplete(jo.toString());
                                    } catch (JSONException e) {
                                        LogUtils.e(e);
                                    }
                                }else if(code == -1){
                                    ToastUtil.makeText(activity, "短信支付:" + callbackOrderId, Toast.LENGTH_SHORT).show();
                                }else if(code == 2){
                                    ToastUtil.makeText(activity, "用户取消:" + callbackOrderId, Toast.LENGTH_SHORT).show();
                                }else if(code == 6){
                                    ToastUtil.makeText(activity, "重复支付:"+callbackOrderId, Toast.LENGTH_SHORT).show();
                                }else if(code == 5){
                                    ToastUtil.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                    LogUtils.e(msg);
                                }else{
                                    LogUtils.e(code + "," + msg);
                                    ToastUtil.makeText(activity, code + "," + msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        LogUtils.e(e);

                        ToastUtil.makeText(activity, "支付失败：融合服务器下单接口数据异常!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    try {
                        // Online orders need no top-level order_id, but ext must also carry uid,
                        // product_unit, buy_amount and product_per_price for MzBuyInfo.
                        JSONObject response = new JSONObject(message);
                        JSONObject ext = response.getJSONObject("ext");

                        final String orderAppid = ext.getString("app_id");
                        final String cpOrderId = ext.getString("cp_order_id");
                        final String orderUserUid = ext.getString("uid");
                        final String productId = ext.getString("product_id");
                        final String productSubject = ext.getString("product_subject");
                        final String productBody = ext.getString("product_body");
                        final String productUnit = ext.getString("product_unit");
                        final int buyCount = ext.getInt("buy_amount");
                        final String perPrice = ext.getString("product_per_price");
                        final String totalPrice = ext.getString("total_price");
                        final long createTime = ext.getLong("create_time");
                        final int payType = ext.getInt("pay_type");
                        final String cpInfo = ext.getString("user_info");
                        final String sign = ext.getString("sign");
                        final String signType = ext.getString("sign_type");

                        Bundle mzPayInfo = new MzBuyInfo()
                                .setBuyCount(buyCount)
                                .setCpUserInfo(cpInfo)
                                .setOrderAmount(totalPrice)
                                .setOrderId(cpOrderId)
                                .setPerPrice(perPrice)
                                .setProductBody(productBody)
                                .setProductId(productId)
                                .setProductSubject(productSubject)
                                .setProductUnit(productUnit)
                                .setSign(sign)
                                .setSignType(signType)
                                .setCreateTime(createTime)
                                .setAppid(orderAppid)
                                .setUserUid(orderUserUid)
                                .setPayType(payType)
                                .toBundle();

                        MzGameCenterPlatform.payOnline(activity, mzPayInfo, new MzPayListener(){
                            @Override
                            public void onPayResult(int code, Bundle bundle, String msg) {
                                // Code 2 is a cancel and gets a plain toast; any other non-zero
                                // code toasts the SDK message with its code. Neither case calls
                                // back to the game.
                                if(code!=0) {
                                    if(code == 2){
                                        ToastUtil.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
                                    }else{
                                        LogUtils.e(msg + " code = " + code);
                                        ToastUtil.makeText(activity, msg + " code = " + code, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    try {
                                        JSONObject jo = new JSONObject();
                                        jo.put("code", code);
                                        // Online payComplete reports the ext cp_order_id as
                                        // order_id, whereas offline mode reports the server
                                        // order_id under that key.
                                        jo.put("order_id", cpOrderId);
                                        apiCallBack.payComplete(jo.toString());
                                    } catch (JSONException e) {
                                        LogUtils.e(e);
                                    }
                                }
                            }
                        });

                    } catch (JSONException e) {
                        LogUtils.e(e);

                        ToastUtil.makeText(activity, "支付失败：融合服务器下单接口数据异常!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void submitRoleInfo(final Activity activity, final CommonRoleBean roleBean) {
        // The role is saved before the block check, so it is kept for later ad reports even when
        // nothing is sent.
        super.saveRoleInfo(roleBean);

        if (ChannelChecker.isBlocked()) {
            return;
        }

        // Only isOnline 1 submits the role to Meizu; any other value takes the server-only branch,
        // while pay and login treat every non-zero value as online.
        if(isOnline == 1){
            RoleReportRequest roleRequest = new RoleReportRequest();
            // The request reads the roleBean field, not the parameter, so it sends whatever
            // saveRoleInfo left there.
            roleRequest.setRole(this.roleBean);
            roleRequest.setChannelUserId(channelUserId);
            roleRequest.setCommonUserId(commonUserId);
            roleRequest.request(activity, new RequestCallback() {
                @Override
                public void onFail(String code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                    ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String code, final String message) {
                    LogUtils.d("角色登录打点成功");

                    // The server name is sent as the zone, with "0" when it is null or empty.
                    String zoneId = TextUtils.isEmpty(MeizuChannel.this.roleBean.getServerName()) ? "0" : MeizuChannel.this.roleBean.getServerName();

                    GameRoleInfo gameRoleInfo = new GameRoleInfo();
                    gameRoleInfo.setRoleId(MeizuChannel.this.roleBean.getRoleId());
                    gameRoleInfo.setRoleName(MeizuChannel.this.roleBean.getRoleName());
                    gameRoleInfo.setRoleZone(zoneId);
                    // The role level must parse as an int; a role whose level doesn't is not sent.
                    try{
                        // For example, a level of "12" is sent as 12, while "Lv12" throws
                        // NumberFormatException, is logged, and the Meizu submit is skipped.
                        gameRoleInfo.setRoleLevel(Integer.parseInt(MeizuChannel.this.roleBean.getRoleLevel()));
                        MzGameCenterPlatform.submitRoleInfo(activity, gameRoleInfo.toBundle());
                    }catch (Exception e){
                        LogUtils.e(e);
                    }
                }
            });
        }else{
            // In offline mode the role is only reported to the server; the Meizu SDK is not told
            // about it.
            RoleReportRequest roleRequest = new RoleReportRequest();
            roleRequest.setRole(this.roleBean);
            roleRequest.setChannelUserId(channelUserId);
            roleRequest.setCommonUserId(commonUserId);
            roleRequest.request(activity, new RequestCallback() {
                @Override
                public void onFail(String code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                    ToastUtil.makeText(MeizuChannel.this.activity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String code, final String message) {
                    LogUtils.d("code = " + code + ",message = " + message);
                    LogUtils.d("角色登录打点成功");
                }
            });
        }
    }

    /**
     * 播放广告
     *
     * @param cpSceneId 场景id
     */
    @Override
    public void showAd(Activity activity, String cpSceneId, int count, int time, int type,
                       int area) {
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // The scene map exists only after a config with ad_status 1, so before init, or with ads
        // off, the game only sees an init-failure toast.
        if(sceneBeans != null && sceneBeans.size() > 0){
            CommonSceneBean scene = sceneBeans.get(cpSceneId);
            if(scene != null){
                // These setters run on every call, so the adapter always uses the latest login and
                // role instead of the values present when it was created.
                adManager.setScene(scene);
                adManager.setAdPlacement(channelUserId);
                adManager.setAdId(commonUserId);
                adManager.setAdType(adExpand);
                adManager.setRole(roleBean);
                adManager.setApiCallBack(apiCallBack);
                adManager.setRewardCount(count);
                adManager.setPlayTime(time);

                AdReportRequest adReport = new AdReportRequest();
                adReport.setChannelUserId(channelUserId);
                adReport.setCommonUserId(commonUserId);
                adReport.setRole(roleBean);
                adReport.setExpand(adExpand);
                adReport.setScene(scene);
                // The report is asynchronous and its result is only logged, so the video below
                // starts whether or not the report succeeds.
                adReport.request(activity, new RequestCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                    }

                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("广告播放前打点成功");
                    }
                });

                // 只支持类型为1的广告
                if(scene.getType().equals("1")){
                    adManager.showRewardVideo(scene.getSceneId());
                }else{
                    ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
                }
            }else{
                // A cp scene id missing from the config only toasts, without a callback to the
                // game.
                ToastUtil.makeText(activity, "播放失败，"+cpSceneId+"对应的广告不存在，请联系ExampleCo技术人员!", Toast.LENGTH_SHORT).show();
            }
        }else{
            ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void submitExtraPair(Activity activity, String key, String value) {
        // Stores the key/value pair through the base class only.
        super.submitExtraPairData(key,value);
    }

    @Override
    public void submitRebate(Activity activity, CommonRebateBean rebateBean) {
        // Rebate handling is left entirely to the base class.
        super.submitRebate(rebateBean);
    }

    @Override
    public String getUserId(Activity activity) {
        // Reads the uuid stored on login success, so it returns "0" until a login has ever
        // succeeded on this device.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public void onResume(Activity activity) {
        // The game bar exists only after loginOnline, so offline mode has nothing to resume.
        if (gameBarPlatform != null)
            gameBarPlatform.onActivityResume();
    }

    @Override
    public void onPause(Activity activity) {
        if (gameBarPlatform != null)
            gameBarPlatform.onActivityPause();
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        // Depends on the isOnline value from the config, so before init finishes it reports
        // whichever literal matches the field's current value.
        return isOnline == 0 ? "2.1.0_P" : "4.8.6_P";
    }

    @Override
    public void onLogout(Activity activity) {
        // Logout goes only to the base class; no Meizu logout call is made.
        super.onLogout();
    }

    /**
     * Restart, stop, start, activity results, permission results and new intents need no work for
     * this channel, so these hooks do nothing.
     */
    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Both releases are null-checked, since the game bar exists only in online mode and the
        // adapter only when ads were enabled.
        if (gameBarPlatform != null)
            gameBarPlatform.onActivityDestroy();

        if (adManager != null)
            adManager.release();
    }

    /**
     * In online mode, exit is handed to the Meizu exit flow and true is returned; only callback
     * code 1 finishes the activity and calls System.exit(0), so other codes leave the game
     * running. Offline mode returns false with no action.
     */
    @Override
    public boolean exitGame(final Activity activity) {
        if(isOnline == 1){
            MzGameCenterPlatform.exitSDK(activity, new MzExitListener() {
                @Override
                public void callback(int code, String msg) {
                    if(code == 1){
                        activity.finish();
                        System.exit(0);
                    }
                }
            });
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {}

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    /**
     * The shared failure dialog for init and login. Its confirm button dismisses it and runs init
     * with the stored initBean and apiCallBack, so config, pre-login and login all start over.
     */
    private void showDialog(String title, String message) {
        final Activity activity = this.activity;
        final MessageDialog dialog = new MessageDialog(activity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 重新初始化
                init(MeizuChannel.this.activity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }

    @Override
    public void showNotOpen(Activity activity) {
        // The same "not open" toast as showUserCenter.
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

}
