/*
 * Connects the union SDK to the common channel API and holds the state that the callback classes
 * fill. initApplication starts the SDK; init runs the chain permission, then config, then login;
 * the config reply sets the keys, pay schedule, flags and ad scenes stored here. There are two
 * login paths, an SDK account login and a standalone one that uses a locally stored id. Both end
 * in a real-name check and initFinish. Payments and order completion go to the server first and
 * the SDK second, signed with the appKey, and ads are reported to the server before the video
 * loads.
 */
package com.veldeza.game.common.channels.vivo.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.channels.vivo.order.VivoNotifyParams;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RealNameRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.util.ChannelUtil;
import com.veldeza.game.common.sdk.util.OrderDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoQueryOrderInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class VivoChannel extends BaseSdk implements ChannelSdkApi{

    /**
     * Keyed by the game's cp_scene_id and filled only when ad_status is 1; showAd looks scenes up
     * here and refuses to play while this is null or empty.
     */
    Map<String, CommonSceneBean> sceneBeans;

    /**
     * Set only when the init reply enables ads, so the lifecycle methods and showAd check it for
     * null before using it.
     */
    VivoVideoManager adManager;

    /**
     * appId comes from the app_id meta-data; cpId and appKey come from package_cfg in the init
     * reply. appKey is the key for every signature this class makes.
     */
    String appId;
    String cpId;
    String appKey;

    /**
     * Rebuilt by PayRequestCallback for each order and handed to the OrderDialog on a standalone
     * payment success.
     */
    CommonPayValidateBean payValidate;
    /**
     * Always the size of payCallbackTimes; both are read from pay_callback_rule.
     */
    int payCallbackCount;
    List<Integer> payCallbackTimes;

    /**
     * The last OrderDialog started for a standalone payment; pay refuses new orders while it is
     * processing.
     */
    OrderDialog orderChecker;

    int remindStatus;
    int isIndulgence;
    /**
     * Only the value 1 enables ads. adExpand holds the init reply's expand value and goes to both
     * the ad manager and the ad report.
     */
    int adStatus;
    int adExpand;


    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        appId = ChannelUtil.getMetaData(application, "app_id");
        // The appId read here is kept for signing payments and queries later, so any change to the
        // meta-data key breaks signing as well as SDK start.
        VivoUnionSDK.initSdk(application, appId, false);
    }

    @Override
    public void init(final Activity activity, CommonInitBean initBean, CommonSDKApiCallBack apiCallBack) {
        // Nothing else happens until the InitStepCallback is told that permissions are granted;
        // that call then requests the config and continues to login.
        super.init(activity, initBean, apiCallBack, new InitStepCallback(this, activity));
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate();
    }

    @Override
    public void onLogout(Activity activity) {
        super.onLogout();
    }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause reach the ad manager only when the init reply enabled ads.
        if(adManager != null){
            adManager.resumeAd();
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        if(adManager != null){
            adManager.pauseAd();
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getUserId(Activity activity) {
        // Returns the common user id stored by the last successful login, or "0" if none has been
        // saved yet.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void pay(Activity activity, CommonPayInfoBean payInfo) {
        // On a blocked channel, pay returns without any message.
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // A standalone payment that is still being polled blocks any new order; the tip says only
        // a restart ends it.
        if(orderChecker != null && orderChecker.isProcessing()){
            TipDialog tipDialog = new TipDialog(activity, "提示", "系统检测到有订单未处理完成，需要重启游戏才能终止。");
            tipDialog.show();
            return;
        }
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfo);
        // The server creates the order first, and PayRequestCallback then starts the SDK payment
        // with the returned fields.
        payRequest.request(activity, new PayRequestCallback(this, payInfo, activity));
    }

    /**
     * Network login: registers the account callback, then opens the SDK login. A successful SDK
     * login logs into the server with the SDK uuid and auth token, then runs the real-name check
     * chosen by realNameOption.
     */
    final void startNetworkMode() {
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(final String vivoAccount, String uuid, String authToken) {
                VivoRoleInfo roleInfo = new VivoRoleInfo("角色ID", "角色等级", "角色名称", "区服ID", "区服名称");
                VivoUnionSDK.reportRoleInfo(roleInfo);

                // The SDK uuid becomes the channel user id. The common id is read from storage and
                // is "0" on first launch.
                channelUserId = uuid;
                commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setChannelUserId(channelUserId);
                loginRequest.setCommonUserId(commonUserId);
                loginRequest.setToken(authToken);
                loginRequest.request(activity, new RequestCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        showDialog("提示", "融合服务器登录接口：" + message);
                    }

                    @Override
                    public void onSuccess(final String code, final String message) {
                        LogUtils.d("code = " + code + "," + "message = " + message);
                        // A realNameOption of 1 asks the SDK for real-name info first through
                        // queryRealName; any other value goes straight to checkRealName.
                        if (realNameOption == 1) {
                            queryRealName(message, channelUserId, commonUserId, new ResultCallback() {
                                @Override
                                public void onResult(int isIndulgence) {
                                    try {
                                        // An isIndulgence of 1 starts anti-addiction before login
                                        // is marked as checked.
                                        if (isIndulgence == 1) {
                                            startAntiAddiction();
                                        }
                                        onLoginChecked();
                                        JSONObject data = new JSONObject(message);
                                        // The server's uuid replaces the stored common id and is
                                        // persisted, so the next login and getUserId both return
                                        // it.
                                        commonUserId = data.getString("uuid");
                                        SPUtils.put(activity, "common_user_id_key", commonUserId);

                                        JSONObject json = new JSONObject();
                                        json.put("code", code);
                                        json.put("message", "初始化成功");
                                        json.put("data", data);
                                        // initFinish receives JSON with the server's code, a fixed
                                        // message and the server's data object. Any exception,
                                        // including a missing uuid, shows the retry dialog
                                        // instead.
                                        apiCallBack.initFinish(json.toString());
                                    } catch (Exception e) {
                                        LogUtils.e(e);
                                        showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                    }
                                }
                            });
                        } else {
                            checkRealName(message, new AdCallback() {
                                @Override
                                public void onSuccess(int isIndulgence, int realNameStatus, String realName, String idCard) {
                                    try {
                                        if (isIndulgence == 1) {
                                            startAntiAddiction();
                                        }
                                        onLoginChecked();
                                        JSONObject data = new JSONObject(message);
                                        commonUserId = data.getString("uuid");
                                        SPUtils.put(activity, "common_user_id_key", commonUserId);


                                        JSONObject json = new JSONObject();
                                        json.put("code", code);
                                        json.put("message", "初始化成功");
                                        json.put("data", data);
                                        apiCallBack.initFinish(json.toString());
                                    } catch (Exception e) {
                                        LogUtils.e(e);
                                        showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    showDialog("提示", message);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onVivoAccountLoginCancel() {
                ToastUtil.makeText(activity, "取消登录", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onVivoAccountLogout(int status) {
                ToastUtil.makeText(activity, "退出登录", Toast.LENGTH_SHORT).show();
            }
        });
        VivoUnionSDK.login(activity);
    }

    /**
     * Standalone login: the SDK account is not used. The channel id is loaded from storage, or
     * made as a random UUID when none is stored, and a fresh random nonce is sent as the token.
     */
    final void startStandaloneMode() {
        channelUserId = (String) SPUtils.get(activity, "channel_user_id_key", "0");
        // For example, on first launch the stored value is "0", so a new UUID is used; after a
        // successful login the server's user_id is persisted and reused on later launches.
        if (channelUserId.equals("0")) {
            channelUserId = UUID.randomUUID().toString();
        }
        commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");
        String nonce = UUID.randomUUID().toString();

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setChannelUserId(channelUserId);
        loginRequest.setCommonUserId(commonUserId);
        loginRequest.setToken(nonce);
        loginRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                showDialog("提示", "融合服务器登录接口：" + message);
            }

            @Override
            public void onSuccess(final String code, final String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                if (realNameOption == 1) {
                    queryRealName(message, channelUserId, commonUserId, new ResultCallback() {
                        @Override
                        public void onResult(int isIndulgence) {
                            try {
                                if (isIndulgence == 1) {
                                    startAntiAddiction();
                                }
                                onLoginChecked();
                                JSONObject data = new JSONObject(message);
                                // Unlike network mode, both ids come from the server reply here,
                                // and both are persisted.
                                channelUserId = data.getString("user_id");
                                SPUtils.put(activity, "channel_user_id_key", channelUserId);
                                commonUserId = data.getString("uuid");
                                SPUtils.put(activity, "common_user_id_key", commonUserId);

                                JSONObject json = new JSONObject();
                                json.put("code", code);
                                json.put("message", "初始化成功");
                                json.put("data", data);
                                apiCallBack.initFinish(json.toString());
                            } catch (Exception e) {
                                LogUtils.e(e);
                                showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                            }
                        }
                    });
                } else {
                    checkRealName(message, new AdCallback() {
                        @Override
                        public void onSuccess(int isIndulgence, int realNameStatus, String realName, String idCard) {
                            try {
                                if (isIndulgence == 1) {
                                    startAntiAddiction();
                                }
                                onLoginChecked();
                                JSONObject data = new JSONObject(message);
                                channelUserId = data.getString("user_id");
                                SPUtils.put(activity, "channel_user_id_key", channelUserId);
                                commonUserId = data.getString("uuid");
                                SPUtils.put(activity, "common_user_id_key", commonUserId);

                                JSONObject json = new JSONObject();
                                json.put("code", code);
                                json.put("message", "初始化成功");
                                json.put("data", data);
                                apiCallBack.initFinish(json.toString());
                            } catch (Exception e) {
                                LogUtils.e(e);
                                showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            showDialog("提示", message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the SDK for the player's real-name state. Failure, or a player who is not real-named,
     * falls back to checkRealNameAndIndulgence. A real-named player's age is sent to the server.
     * Under 18, the callback gets the server's is_indulgence; otherwise it gets 0.
     */
    private void queryRealName(final String message, final String channelUserId,
                               final String commonUserId, final ResultCallback callback){
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoFailed() {
                LogUtils.d("获取实名制信息失败，根据后台配置进入官方实名检查（双重保障）");
                checkRealNameAndIndulgence(message, callback);
            }

            @Override
            public void onGetRealNameInfoSucc(boolean isRealname, final int age) {
                LogUtils.d("onGetRealNameInfoSucc isRealName=" + isRealname + " age=" + age);
                if (isRealname) {
                    RealNameRequest request = new RealNameRequest();
                    request.setChannelUserId(channelUserId);
                    request.setCommonUserId(commonUserId);
                    request.setAge(age);
                    request.request(context, new RequestCallback() {
                        @Override
                        public void onFail(String code, String message) {
                            LogUtils.d("CommonRealInfoSubmitRequest fail, message=" + message);
                            showDialog("提示", "融合实名接口：上传实名相关数据异常！");
                        }

                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("CommonRealInfoSubmitRequest success, message=" + message);
                            // For example, age 16 passes on the is_indulgence from the reply
                            // (optInt gives 0 if it is absent), while age 20 passes 0 without
                            // parsing the reply.
                            if (age < 18) {
                                try {
                                    JSONObject object = new JSONObject(message);
                                    int isIndulgence = object.optInt("is_indulgence");
                                    callback.onResult(isIndulgence);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // On a parse failure the callback is never called, so login
                                    // stops at this dialog.
                                    showDialog("提示", "融合实名接口：上传实名信息接口返回数据解析异常！");
                                }
                            } else {
                                callback.onResult(0);
                            }
                        }
                    });
                } else {
                    LogUtils.d("未实名认证，根据后台配置进入官方实名检查（双重保障）");
                    checkRealNameAndIndulgence(message, callback);
                }
            }
        });
    }

    /**
     * Wraps checkRealName so that only its isIndulgence value reaches the ResultCallback. On
     * failure, the retry dialog is shown and the callback is not called.
     */
    private void checkRealNameAndIndulgence(final String message, final ResultCallback callback){
        checkRealName(message, new AdCallback() {
            @Override
            public void onSuccess(int isIndulgence, int realNameStatus, String realName, String idCard) {
                LogUtils.d("实名认证失败，根据后台配置进入官方实名检查 is_indulgence=" + isIndulgence);
                callback.onResult(isIndulgence);
            }

            @Override
            public void onFail(String message) {
                showDialog("提示", message);
            }
        });
    }




    @Override
    public boolean exitGame(final Activity activity) {
        // On a blocked channel this returns true without showing the SDK exit dialog.
        if (ChannelChecker.isBlocked()) {
            return true;
        }
        // Only a confirm finishes the activity. The method always returns true, because the
        // player's choice arrives later in this callback.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                activity.finish();
            }

            @Override
            public void onExitCancel() {
                // do nothing
            }
        });
        return true;
    }

    @Override
    public void submitRebate(Activity activity, CommonRebateBean rebateInfo) {
        super.submitRebate(rebateInfo);
    }

    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean roleInfo) {
        // The role is saved before the blocked check, so a blocked channel still keeps it. The
        // request below reads the inherited roleBean, not the parameter.
        super.saveRoleInfo(roleInfo);
        if (ChannelChecker.isBlocked()) {
            return;
        }
        RoleReportRequest roleRequest = new RoleReportRequest();
        roleRequest.setRole(roleBean);
        roleRequest.setChannelUserId(channelUserId);
        roleRequest.setCommonUserId(commonUserId);

        roleRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("融合角色登录打点成功");
                // The role goes to the SDK only after the server accepted it; on a server failure,
                // only a toast is shown.
                VivoRoleInfo roleInfo = new VivoRoleInfo(roleBean.getRoleId(), roleBean.getRoleLevel(), roleBean.getRoleName(), roleBean.getServerId(), roleBean.getServerName());
                VivoUnionSDK.reportRoleInfo(roleInfo);
            }
        });
    }

    @Override
    public void showNotOpen(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void submitExtra(Activity activity, String extraInfo) {
        super.submitExtraData(extraInfo);
    }

    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean payInfo) {
        super.savePayInfo(payInfo);
    }

    @Override
    public void submitExtraPair(Activity activity, String eventName, String eventValue) {
        super.submitExtraPairData(eventName, eventValue);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void showUserCenter(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfo) {

    }

    @Override
    public String getSdkVersion(Activity activity) {
        return "2.7.14";
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        return "4.5.0.1";
    }

    /**
     * Every error dialog made here reruns the full init with the stored initBean and apiCallBack
     * when confirmed, so confirming always retries both config and login.
     */
    void showDialog(String title, String message) {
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
    public void showAd(Activity activity, String cpSceneId, int rewardCount, int playTime, int status, int code) {
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // A null or empty scene map, or no ad manager, means the init reply did not enable ads or
        // its parsing failed.
        if(sceneBeans == null || sceneBeans.size() <= 0 || adManager == null){
            ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Looks up the scene by the game's cp scene id; an unknown id shows a toast and nothing is
        // played.
        final CommonSceneBean sceneBean = sceneBeans.get(cpSceneId);
        if(sceneBean == null){
            ToastUtil.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The manager is given the scene, ids, role, callback and reward values again on every
        // call before the video loads.
        adManager.setScene(sceneBean);
        adManager.setAdPlacement(channelUserId);
        adManager.setAdId(commonUserId);
        adManager.setAdType(adExpand);
        adManager.setRole(roleBean);
        adManager.setApiCallBack(apiCallBack);
        adManager.setRewardCount(rewardCount);
        adManager.setPlayTime(playTime);

        AdReportRequest adRequest = new AdReportRequest();
        adRequest.setChannelUserId(channelUserId);
        adRequest.setCommonUserId(commonUserId);
        adRequest.setRole(roleBean);
        adRequest.setExpand(adExpand);
        adRequest.setScene(sceneBean);
        // The pre-play report is not awaited: a failure is only logged, and the ad is loaded
        // either way.
        adRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("广告播放前打点成功");
            }
        });
        // Only ad_type "1" loads a video, by the scene's own scene id; any other type shows the
        // not-open toast.
        if(sceneBean.getType().equals("1")){
                adManager.loadVideoAd(sceneBean.getSceneId());
        }else {
            ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
        }
    }

    // 通知融合服务器订单已完成，成功后再通知vivo
    void completeOrder(final OrderResultInfo resultInfo, final Activity activity, final String failPrefix) {
        // The server is told first. On a server failure the SDK is not notified, and failPrefix is
        // put in front of the server message: OrderQueryCallback passes the abnormal-order prefix,
        // and handleQueryResult passes the normal-payment prefix.
        VivoNotifyParams notifyRequest = new VivoNotifyParams();
        notifyRequest.setOrderId(resultInfo.getCpOrderNumber());
        notifyRequest.setVivoOrderId(resultInfo.getTransNo());
        notifyRequest.request(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ", message = " + message);
                ToastUtil.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                VivoUnionSDK.sendCompleteOrderNotification(resultInfo);
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ", message = " + message);
                ToastUtil.makeText(activity, failPrefix + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Code 0 completes the order; 3 means wrong query parameters; any other nonzero code shows the
     * unknown-error toast.
     */
    void handleQueryResult(int code, OrderResultInfo resultInfo, Activity activity) {
        if (code != 0) {
            if (code != 3) {
                ToastUtil.makeText(activity, "订单查询接口未知错误", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(activity, "订单查询接口传参错误", Toast.LENGTH_SHORT).show();
            }
        } else {
            completeOrder(resultInfo, activity, "正常支付提醒：");
        }
    }

    /**
     * The signature covers appId, cpId, both order numbers, the amount and the fixed version,
     * signed with appKey. The builder receives that signature and the same five order values.
     */
    void queryOrder(String cpOrderNumber, String orderNumber, String orderAmount, QueryOrderCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("cpId", cpId);
        params.put("cpOrderNumber", cpOrderNumber);
        params.put("orderNumber", orderNumber);
        params.put("orderAmount", orderAmount);
        params.put("version", "1.0.0");
        String signature = SignUtils.sign(params, appKey);
        VivoQueryOrderInfo.Builder builder = new VivoQueryOrderInfo.Builder(signature);
        builder.appId(appId).cpId(cpId).cpOrderNumber(cpOrderNumber).orderNumber(orderNumber).orderAmount(orderAmount);
        VivoUnionSDK.queryOrderResult(builder.build(), callback);
    }

    /**
     * Signs with the appKey from the init reply, so it can only produce a valid signature after
     * init. PayRequestCallback puts the same six values into the VivoPayInfo builder.
     */
    final String buildOrderSign(String cpOrderNumber, String orderAmount, String productDesc, String productName, String notifyUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("cpOrderNumber", cpOrderNumber);
        params.put("notifyUrl", notifyUrl);
        params.put("orderAmount", orderAmount);
        params.put("productDesc", productDesc);
        params.put("productName", productName);
        return SignUtils.sign(params, appKey);
    }

}
