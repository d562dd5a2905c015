/*
 * Adapts the 4399 operate-center SDK to the shared channel API in two modes chosen by isOnline.
 * Single mode uses SingleOperateCenter with locally generated ids and checks payments through
 * OrderDialog. Online mode uses OperateCenter login, account switch and recharge. init hands
 * BaseSdk a ConfigLoader; its handler fills the package-visible fields here, then GameLauncher
 * calls initSingleMode or initOnlineCenter. Both modes end in loginWithChannel, which stores
 * channelUserId and commonUserId through SPUtils and calls initFinish. pay, role reports and ads
 * read those ids afterwards, so they depend on init having completed.
 */
package com.veldeza.game.common.channels.m4399.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.AppUtils;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.operate.User;
import cn.m4399.recharge.RechargeOrder;

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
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
import com.veldeza.game.common.sdk.util.OrderDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class M4399Channel extends BaseSdk implements ChannelSdkApi {
    /**
     * Set only by initSingleMode, so single-mode calls on it need isOnline to have been 0 when the
     * SDK started.
     */
    private SingleOperateCenter singleOperateCenter;
    /**
     * Set only by initOnlineCenter. exitGame, the online role-report success path and online pay
     * use it directly, so they need online init to have run.
     */
    private OperateCenter operateCenter;
    /**
     * The latest payment-check dialog. pay looks at it to refuse a new order while one is still
     * processing.
     */
    private OrderDialog orderDialog;
    private OperateCenterConfig operateCenterConfig;

    private CommonSceneBean currentScene;
    /**
     * Built from the single-mode order reply in pay and handed to OrderDialog when the SDK reports
     * goods to deliver. It holds only the most recent order.
     */
    private CommonPayValidateBean payValidateBean;

    /**
     * Package-visible so ConfigResponseHandler can fill it from the server config.
     */
    String appId;
    AdUnionAdapter adManager;
    /**
     * The config's expand value, used both as the ad adapter's type and in the pre-play ad report.
     */
    int adExpand;
    int adStatus;
    Map<String, CommonSceneBean> sceneMap;
    /**
     * Delays from pay_callback_rule.times; payCallbackCount holds how many there are.
     */
    List<Integer> payCallbackTimes;
    int payCallbackCount;

    /**
     * Builds a fresh OrderDialog for the last single-mode order, giving it payValidateBean and the
     * configured callback times and count. The result string it produces goes unchanged to the
     * game's payComplete. It is called from the single-mode delivery callback.
     */
    private void showOrderDialog(Activity activity) {
        orderDialog = new OrderDialog(activity, new OrderDialog.Callback() {
            @Override
            public void onComplete(String result) {
                apiCallBack.payComplete(result);
            }
        });
        orderDialog.setPayValidateBean(payValidateBean);
        orderDialog.setCallbackTimes(payCallbackTimes);
        orderDialog.setMessage("订单正在处理...");
        orderDialog.setCount(payCallbackCount);
        orderDialog.start();
    }

    @Override
    public void showUserCenter(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getUserId(Activity activity) {
        // Ignores the argument and reads the stored fused user id through the base activity. It
        // returns "0" when none has been saved yet.
        return (String) SPUtils.get(this.activity, "common_user_id_key", "0");
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        // The version comes from the SDK class matching the current mode. Any value other than 1
        // reports the single-mode version.
        if (isOnline == 1) {
            return OperateCenter.getVersion();
        }
        return SingleOperateCenter.getVersion();
    }

    @Override
    public String getSdkVersion(Activity activity) {
        // A fixed string, not read from either SDK.
        return "2.7.14";
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate();
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroys only the center for the current mode. The null checks cover a start-up that
        // never reached SDK init.
        if (isOnline == 1) {
            if (operateCenter != null) {
                operateCenter.destroy();
            }
        } else {
            if (singleOperateCenter != null) {
                singleOperateCenter.destroy();
            }
        }
    }

    @Override
    public void onLogout(Activity activity) {
        super.onLogout();
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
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

    @Override
    public boolean exitGame(final Activity activity) {
        // Returning false leaves the exit to the caller. This happens in single mode or when
        // ChannelChecker blocks, and no 4399 quit dialog is shown then.
        if (ChannelChecker.isBlocked() || isOnline != 1) {
            return false;
        }
        // The activity finishes only when the quit listener reports true; true is returned at
        // once, before the user answers.
        operateCenter.shouldQuitGame(activity, new OperateCenter.OnQuitGameListener() {
            @Override
            public void onQuitGame(boolean flag) {
                if (flag) {
                    activity.finish();
                }
            }
        });
        return true;
    }

    /**
     * Every failure path in config, login and account switch ends here. Confirming dismisses the
     * dialog and reruns init with the saved initBean and callback, so start-up begins again from
     * the config request.
     */
    final void showTipDialog(String title, String message) {
        final MessageDialog dialog = new MessageDialog(activity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //重新初始化
                init(activity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }


    @Override
    public void showNotOpen(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    final void initSingleMode(final Activity activity, String appId, int orientation) {
        LogUtils.d("初始化4399SDK appid: " + appId);
        singleOperateCenter = SingleOperateCenter.getInstance();
        LogUtils.d("应用名称: " + AppUtils.getAppName(activity));
        // The built config is neither kept nor passed to the center, unlike online mode, where
        // setConfig receives it.
        new OperateCenterConfig.Builder(activity)
                .setDebugEnabled(true)
                .setOrientation(orientation)
                .setSupportExcess(true)
                .setGameKey(appId)
                .build();

        singleOperateCenter.init(activity, new SingleOperateCenter.SingleRechargeListener() {
            @Override
            public synchronized boolean notifyDeliverGoods(boolean flag, RechargeOrder rechargeOrder) {
                if (flag) {
                    LogUtils.d("单机充值发放物品, [" + rechargeOrder + "]");
                    showOrderDialog(activity);
                    return true;
                } else {
                    LogUtils.d("单机充值查询到的订单状态不正常，建议不要发放物品");
                    ToastUtil.makeText(activity, "查询到的订单状态不正常", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            @Override
            public void onRechargeFinished(boolean flag, String info) {
                LogUtils.d("Pay: [" + info + "]");
            }
        });
        // Single mode has no 4399 login. The saved channel id is reused, or a random UUID is used
        // when the stored value is "0", and a new random token is made every time.
        String channelUserId = (String) SPUtils.get(this.activity, "channel_user_id_key", "0");
        if (channelUserId.equals("0")) {
            channelUserId = UUID.randomUUID().toString();
        }
        String token = UUID.randomUUID().toString();
        // Login starts straight after init is called, not from any SDK callback.
        loginWithChannel(channelUserId, token);
    }

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    @Override
    public void init(Activity activity, CommonInitBean initBean, CommonSDKApiCallBack apiCallBack) {
        // Passes a ConfigLoader as the permission callback; the config request starts from its
        // onGranted.
        super.init(activity, initBean, apiCallBack, new ConfigLoader(this, activity));
    }

    final void initOnlineCenter(final Activity activity, String appId, int orientation) {
        LogUtils.d("初始化4399SDK appid: " + appId);
        operateCenter = OperateCenter.getInstance();
        // Unlike single mode, online mode turns off debug and excess support and sets the floating
        // logo style and its left position.
        OperateCenterConfig.Builder builder = new OperateCenterConfig.Builder(activity)
                .setGameKey(appId)
                .setDebugEnabled(false)
                .setOrientation(orientation)
                .setSupportExcess(false)
                .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT);
        operateCenterConfig = new OperateCenterConfig(builder);
        operateCenter.setConfig(operateCenterConfig);
        operateCenter.init(activity, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean flag, User user) {
                LogUtils.d("onInitFinished 是否登录" + flag);
                // login is called whatever flag onInitFinished reports, so an already signed-in
                // user still goes through the login call.
                operateCenter.login(activity, new OperateCenter.OnLoginFinishedListener() {
                    @Override
                    public void onLoginFinished(boolean success, int resultCode, User user) {
                        LogUtils.d(new StringBuilder().append("4399 onLoginFinished ->")
                                .append("success: ").append(success).append("\t")
                                .append("resultCode: ").append(resultCode).append("\t")
                                .append("userInfo: ").append((user == null) ? "" : user).toString());
                        // The 4399 uid and state go to the fused login as channel id and token. A
                        // failed result or a null user shows the retry dialog with the result
                        // code.
                        if (success && null != user) {
                            loginWithChannel(user.getUid(), user.getState());
                        } else {
                            showTipDialog("提示", "4399渠道SDK登陆失败:" + resultCode);
                        }

                    }
                });
            }

            @Override
            public void onSwitchUserAccountFinished(boolean fromUserCenter, User user) {
                LogUtils.d("fromUserCenter = " + fromUserCenter);

                // Only a switch started from the user center, with a user present, logs in again;
                // any other switch just shows a failure toast.
                if (fromUserCenter && null != user) {
                    channelUserId = user.getUid();
                    LogUtils.d("第三方UID: " + channelUserId);
                    // Sends the stored fused id with the new uid and state. The uuid in the reply
                    // then replaces it in memory and in storage.
                    commonUserId = (String) SPUtils.get(M4399Channel.this.activity, "common_user_id_key", "0");

                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.setChannelUserId(channelUserId);
                    loginRequest.setCommonUserId(commonUserId);
                    loginRequest.setToken(user.getState());
                    loginRequest.request(M4399Channel.this.activity, new RequestCallback() {
                        @Override
                        public void onFail(String code, String message) {
                            LogUtils.e("code = " + code + ",message = " + message);
                            showTipDialog("提示", "融合服务器登录接口：" + message);
                        }

                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("code = " + code + ",message = " + message);
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                commonUserId = jsonObject.getString("uuid");
                                SPUtils.put(M4399Channel.this.activity, "common_user_id_key", commonUserId);

                                JSONObject data = new JSONObject();
                                data.put("code", code);
                                data.put("message", "登录成功");
                                data.put("data", jsonObject);

                                // Account switches reach the game through changeAccount rather
                                // than initFinish, with the same code, message and data shape.
                                apiCallBack.changeAccount(data.toString());
                            } catch (Exception e) {
                                LogUtils.e(e);
                                showTipDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                            }
                        }
                    });
                } else {
                    ToastUtil.makeText(activity, "切换账号失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUserAccountLogout(boolean fromUserCenter, int reason) {
                //账号退出
                activity.finish();
                // A 4399 logout finishes the activity and then ends the whole process.
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });
    }

    @Override
    public void submitExtra(Activity activity, String extraData) {
        super.submitExtraData(extraData);
    }

    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean commonPayInfoBean) {
        super.savePayInfo(commonPayInfoBean);
    }

    @Override
    public void submitRebate(Activity activity, CommonRebateBean rebateBean) {
        super.submitRebate(rebateBean);
    }

    @Override
    public void submitExtraPair(Activity activity, String key, String value) {
        super.submitExtraPairData(key, value);
    }

    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean roleBean) {
        // Role info is saved in BaseSdk before the block check, so it is kept even when the report
        // is skipped.
        super.saveRoleInfo(roleBean);
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // Both branches send the same report and differ only in what a success does.
        if (isOnline == 1) {
            RoleReportRequest roleReportRequest = new RoleReportRequest();
            roleReportRequest.setRole(roleBean);
            roleReportRequest.setChannelUserId(channelUserId);
            roleReportRequest.setCommonUserId(commonUserId);
            roleReportRequest.request(activity, new RequestCallback() {
                @Override
                public void onFail(String code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                    ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String code, String message) {
                    ToastUtil.makeText(activity, "角色登录成功", Toast.LENGTH_SHORT).show();
                    // Online mode then passes the server id held by BaseSdk to the 4399 center.
                    operateCenter.setServer(getServerId());
                }
            });
        } else {
            RoleReportRequest roleReportRequest = new RoleReportRequest();
            roleReportRequest.setRole(roleBean);
            roleReportRequest.setChannelUserId(channelUserId);
            roleReportRequest.setCommonUserId(commonUserId);
            roleReportRequest.request(activity, new RequestCallback() {
                @Override
                public void onFail(String code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                    // This toast uses the base activity field rather than the activity argument.
                    ToastUtil.makeText(M4399Channel.this.activity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("code = " + code + ",message = " + message);
                    LogUtils.d("角色登录打点成功");
                }
            });
        }
    }

    @Override
    public void showAd(final Activity activity, String cpSceneId, int rewardCount, int playTime, int duration, int playCount) {
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // Ads depend on config-time setup. A null adapter or an empty map means ad_status was not
        // 1, or the config lacked ad_cfg.app_id or scene_cfg.
        if (sceneMap == null || sceneMap.size() <= 0 || adManager == null) {
            ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Looked up by the game's scene id; the adapter later loads the bean's own scene id.
        currentScene = sceneMap.get(cpSceneId);
        if (currentScene == null) {
            ToastUtil.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系Nova技术人员!", Toast.LENGTH_SHORT).show();
            return;
        }
        adManager.setScene(currentScene);
        // Note the mapping: channelUserId goes to setAdPlacement, commonUserId to setAdId, and
        // adExpand to setAdType.
        adManager.setAdPlacement(channelUserId);
        adManager.setAdId(commonUserId);
        adManager.setAdType(adExpand);
        adManager.setRole(roleBean);
        adManager.setApiCallBack(apiCallBack);
        adManager.setRewardCount(rewardCount);
        adManager.setPlayTime(playTime);

        //广告播放前打点
        AdReportRequest adReportRequest = new AdReportRequest();
        // The pre-play report is sent without waiting, and its result is only logged. Loading
        // starts straight after, whatever the report returns.
        adReportRequest.setChannelUserId(channelUserId);
        adReportRequest.setCommonUserId(commonUserId);
        adReportRequest.setRole(roleBean);
        adReportRequest.setExpand(adExpand);
        adReportRequest.setScene(currentScene);
        adReportRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("广告播放前打点成功");
            }
        });

        // Type "1" loads a video, "2" an interstitial and "4" a banner. Any other type only shows
        // a not-open toast, although the report above was already sent.
        if (currentScene.getType().equals("1")) {
            String adId = currentScene.getSceneId();
            LogUtils.d("播放视频广告 ID:" + adId);
            adManager.loadVideo(adId);
        } else if (currentScene.getType().equals("2")) {
            String adId = currentScene.getSceneId();
            LogUtils.d("播放静态广告 ID:" + adId);
            adManager.loadInterstitial(adId);
        } else if (currentScene.getType().equals("4")) {
            String adId = currentScene.getSceneId();
            LogUtils.d("播放横幅广告 ID:" + adId);
            adManager.loadBanner(adId);
        } else {
            ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The last login step for both modes. It sends the channel uid and token with the stored fused
     * id, then runs checkRealName on the reply. If the check passes, it saves both ids and calls
     * initFinish.
     */
    private void loginWithChannel(String channelUid, String channelToken) {
        commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setChannelUserId(channelUid);
        loginRequest.setCommonUserId(commonUserId);
        loginRequest.setToken(channelToken);
        loginRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                showTipDialog("提示", "融合服务器初始化接口：" + message);
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                checkRealName(message, new AdCallback() {
                    @Override
                    public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                        try {
                            // onLoginChecked runs before the reply is parsed, so it has already
                            // run even when parsing then fails.
                            onLoginChecked();
                            JSONObject jsonObject = new JSONObject(message);
                            // The server's user_id replaces the uid that was sent. Stored under
                            // channel_user_id_key, it lets single mode reuse the same id on the
                            // next launch.
                            channelUserId = jsonObject.getString("user_id");
                            SPUtils.put(activity, "channel_user_id_key", channelUserId);
                            commonUserId = jsonObject.getString("uuid");
                            SPUtils.put(activity, "common_user_id_key", commonUserId);
                            JSONObject data = new JSONObject();
                            data.put("code", code);
                            data.put("message", "初始化成功");
                            data.put("data", jsonObject);
                            // The game receives code, a fixed message and the full server reply
                            // under data.
                            apiCallBack.initFinish(data.toString());
                        } catch (Exception e) {
                            LogUtils.e(e);
                            showTipDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        showTipDialog("提示", message);
                    }
                });
            }
        });
    }

    @Override
    public void pay(final Activity activity, final CommonPayInfoBean payInfoBean) {
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // Only one single-mode order may be checked at a time. While OrderDialog is still
        // processing, new payments are refused with a restart notice.
        if (null != orderDialog && orderDialog.isProcessing()) {
            new TipDialog(this.activity, "提示",
                    "系统检测到有订单未处理完成，需要重启游戏才能终止。")
                    .show();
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
            public void onSuccess(final String code, String message) {
                LogUtils.d("下单code = " + code + ",message = " + message);
                try {
                    // Online mode pays through 4399 recharge with a listener. Single mode stores
                    // the order in payValidateBean and calls SingleOperateCenter, and the game
                    // hears of the result later through OrderDialog.
                    if (isOnline == 1) {
                        JSONObject jsonObject = new JSONObject(message);
                        final String tradeNumber = jsonObject.getString("order_id");
                        String productName = jsonObject.getString("product_name");
                        String amount = jsonObject.getString("amount");
                        // amount is divided by 100 with integer division; for example, "650" gives
                        // 6. A non-numeric amount throws and lands in the catch below.
                        int money = Integer.valueOf(amount) / 100;
                        LogUtils.d("充值金额 = " + money);

                        operateCenter.recharge(activity, money, tradeNumber, productName, new OperateCenter.OnRechargeFinishedListener() {
                            @Override
                            public void onRechargeFinished(boolean flag, int resultCode, String resultMessage) {
                                LogUtils.d("充值结束: " + flag + "，code: " + resultCode + "，message:" + resultMessage);
                                try {
                                    JSONObject rechargeObject = new JSONObject();
                                    rechargeObject.put("order_id", tradeNumber);
                                    rechargeObject.put("message", resultMessage);
                                    rechargeObject.put("code", resultCode);
                                    rechargeObject.put("pay_success", flag);
                                    // The result goes to the game whether the recharge succeeded
                                    // or not; pay_success carries the flag.
                                    apiCallBack.payComplete(rechargeObject.toString());
                                } catch (JSONException e) {
                                    LogUtils.e(e);
                                }
                            }
                        });
                    } else {
                        JSONObject jsonObject = new JSONObject(message);
                        String orderId = jsonObject.getString("order_id");
                        // These locals shadow the fields of the same name, so the fields are not
                        // updated from this reply.
                        String channelUserId = jsonObject.getString("user_id");
                        String commonUserId = jsonObject.getString("uuid");
                        String cpProductId = jsonObject.getString("cp_product_id");
                        String productName = jsonObject.getString("product_name");
                        // The value is thrown away, but a missing key still throws and stops the
                        // payment; the same holds for ext.mark below.
                        jsonObject.getString("product_desc");
                        String amount = jsonObject.getString("amount");
                        String amountType = jsonObject.getString("amount_type");
                        String callbackInfo = jsonObject.getString("callback_info");

                        String roleId = jsonObject.getString("role_id");
                        String roleName = jsonObject.getString("role_name");
                        String serverId = jsonObject.getString("server_id");
                        String serverName = jsonObject.getString("server_name");

                        String notifyUrl = jsonObject.getString("sdk_notify_url");
                        JSONObject extraObject = jsonObject.getJSONObject("ext");
                        extraObject.getString("mark");

                        // Replaces any earlier order's bean; showOrderDialog picks up whichever
                        // bean is current when delivery is reported.
                        payValidateBean = new CommonPayValidateBean();
                        payValidateBean.setOrderId(orderId);
                        payValidateBean.setChannelUserId(channelUserId);
                        payValidateBean.setCommonUserId(commonUserId);
                        payValidateBean.setCpProductId(cpProductId);
                        payValidateBean.setAmount(amount);
                        payValidateBean.setAmountType(amountType);
                        payValidateBean.setCallbackInfo(callbackInfo);
                        payValidateBean.setRoleId(roleId);
                        payValidateBean.setRoleName(roleName);
                        payValidateBean.setServerId(serverId);
                        payValidateBean.setServerName(serverName);
                        payValidateBean.setNotifyUrl(notifyUrl);

                        // The amount is passed as a string after the same integer division by 100;
                        // for example, "1000" becomes "10".
                        singleOperateCenter.recharge(activity, String.valueOf(Integer.valueOf(amount) / 100), productName, orderId);
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtil.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean commonShareInfoBean) {

    }
}
