/*
 * Connects the common game SDK to Huawei HMS. Setup runs as a chain: init hands an InitStep to the
 * base init, InitStep requests the config, InitResultCallback passes a ConnectStep to beforeLogin,
 * and ConnectStep calls connectHms, which logs in through loginHms. After the HMS login, a backend
 * login and a real-name check run before initFinish is reported. Config values parsed during init
 * (appId, poll delays, flags) sit in package-visible fields that login and pay read later. pay
 * creates a backend order and sends it to HMS Pay; an unverified or unknown result opens an
 * OrderDialog that polls with the configured delays. showAlertDialog is the shared error exit, and
 * its confirm button restarts the whole init chain.
 */
package com.veldeza.game.common.channels.huawei.hms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RealNameRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.request.RoleUpgradeRequest;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.util.OrderDialog;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiChannel extends BaseSdk implements ChannelSdkApi {

    // 华为实名认证界面请求码
    private static final int REQUEST_REALNAME_HW = 1229;

    /**
     * pay builds this for each order before calling HMS. startOrderProcessing hands the latest one
     * to OrderDialog, so a newer order replaces the older one.
     */
    private CommonPayValidateBean payValidateBean;

    /**
     * Set by InitResultCallback from the config reply's expand value, and only when ad_status is
     * 1.
     */
    int adExpand;

    /**
     * Filled from remind_status in the config reply; it stays 0 until an init reply has been
     * parsed.
     */
    int remindStatus = 0;

    /**
     * Filled from is_indulgence in the config reply; it stays 0 until an init reply has been
     * parsed.
     */
    int isIndulgence = 0;

    /**
     * Shows the HMS float window on every resume; onPause hides it again, so the two calls stay
     * paired across the activity lifecycle.
     */
    @Override
    public void onResume(Activity activity) {
        // 华为显示悬浮窗 关键字： huawei display suspension window
        HMSAgent.Game.showFloatWindow(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        // 华为退出游戏 关键字： huawei exit game
        super.onCreate();
    }

    @Override
    public void onLogout(Activity activity) {
        // 华为切换账号 关键字： huawei switch account
        super.onLogout();
    }

    @Override
    public void showUserCenter(Activity activity) {
        // 暂未开放
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the common user id that a verified login persisted. Before any login has stored one it
     * returns the "0" default. It reads through the channel's stored activity, not the argument.
     */
    @Override
    public String getUserId(Activity activity) {
        // 华为获取渠道用户ID 关键字： huawei get channel userId
        return (String) SPUtils.get(this.activity, "common_user_id_key", "0");
    }

    /**
     * The OrderDialog for the latest unresolved payment. pay refuses a new order while it reports
     * isProcessing, and each startOrderProcessing replaces it with a new dialog.
     */
    private OrderDialog orderProcessor;

    /**
     * Reached from the HMS pay result when the signature check fails or the result is unknown; it
     * always uses the channel's stored activity rather than the one passed to pay.
     */
    private void showOrderProcessing() {
        //在未获取到支付回调之前，展示支付正在处理界面
        startOrderProcessing(activity);
    }

    private void startOrderProcessing(final Activity activity) {
        //开启订单处理
        orderProcessor = new OrderDialog(activity, new OrderDialog.Callback() {
            @Override
            public void onComplete(String orderId) {
                // Passes the order id string exactly as OrderDialog gives it. notifyPayComplete
                // instead wraps the id in JSON.
                apiCallBack.payComplete(orderId);
            }
        });
        // All setters run before start, so the first poll already has this order's details and the
        // delay list parsed from the init reply.
        orderProcessor.setPayValidateBean(payValidateBean);
        orderProcessor.setCallbackTimes(payCallbackTimes);
        orderProcessor.setMessage("订单正在处理...");
        orderProcessor.setCount(payCallbackTimesCount);
        // start begins polling; completion arrives later through onComplete with the order id.
        orderProcessor.start();
    }


    /**
     * Starts the HMS game login. The result handler drives the backend login, then the real-name
     * check, and finally initFinish. The isOnline flag passed at the end comes from the config
     * reply's is_online.
     */
    private void loginHms() {

        LogUtils.d("华为账号登录");

        HMSAgent.Game.login(new LoginHandler() {
            @Override
            public void onResult(int resultCode, GameUserData data) {
                handleResult(resultCode, data);
            }

            public void onChange() {
                //在需要登录的接口中发生账号变更，SDK需要重新登录
                LogUtils.d("华为登录:onChange");

                loginHms();
            }

            private void handleResult(int resultCode, GameUserData data) {
                // A login counts as verified only when HMS returned data and getIsAuth is 1; the
                // backend login is attempted only for a verified login.
                boolean hasVerify = data != null && data.getIsAuth() == 1;
                LogUtils.d("华为登录结果: code: " + resultCode + "\t登录信息是否为空: " + (data == null) + "\t是否验签:" + hasVerify);

                switch (resultCode) {
                    case 0://登录成功
                        // If code 0 arrives with null data, the alert below is shown, and its
                        // confirm restarts init.
                        if (data != null) {
                            channelUserId = data.getPlayerId();
                            String token = data.getGameAuthSign();
                            LogUtils.d("第三方UID: " + channelUserId + "\t" + "第三方Token: " + (token == null ? "null" : "***"));
                            // When data arrives but getIsAuth is not 1, this branch ends with no
                            // backend request and no dialog.
                            if (hasVerify) {
                                //获取公用userId
                                commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");

                                // ts, playerId and playerLevel travel to the backend as a JSON
                                // string in ext. A JSONException here only prints a stack trace,
                                // and the request still goes out with whichever keys were added.
                                JSONObject ext = new JSONObject();
                                try {
                                    ext.put("ts", data.getTs());
                                    ext.put("playerId", data.getPlayerId());
                                    ext.put("playerLevel", data.getPlayerLevel());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The backend login carries both user ids, the HMS game auth sign
                                // as the token, and the ext JSON.
                                LoginRequest loginRequest = new LoginRequest();
                                loginRequest.setChannelUserId(channelUserId);
                                loginRequest.setCommonUserId(commonUserId);
                                loginRequest.setToken(token);
                                loginRequest.setExt(ext.toString());

                                loginRequest.request(activity, new RequestCallback() {
                                    @Override
                                    public void onFail(String code, String message) {
                                        LogUtils.e("code = " + code + ",message = " + message);

                                        // Confirming this alert re-runs init from the start, which
                                        // also repeats the HMS connect and login.
                                        showAlertDialog("提示", "融合服务器登录接口：" + message);

                                    }

                                    @Override
                                    public void onSuccess(final String code, final String message) {
                                        LogUtils.d("融合登录结果code = " + code + ",message = " + message);

                                        //实名认证选项
                                        if (realNameOption == 1) {
                                            // The real-name upload goes out under the uuid just returned:
                                            // on a fresh install commonUserId still holds the default.
                                            try {
                                                commonUserId = new JSONObject(message).getString("uuid");
                                            } catch (JSONException e) {
                                                // A reply without uuid is only logged here, and the
                                                // real-name check then continues with the previous
                                                // commonUserId.
                                                LogUtils.e(e);
                                            }
                                            // The four-argument overload asks HMS for the
                                            // certification state and reports an is_indulgence
                                            // value through onStatus. It may detour through the
                                            // HMS certification screen before onStatus fires.
                                            checkRealName(message, channelUserId, commonUserId, new IntListener() {
                                                @Override
                                                public void onStatus(int isSecurity) {
                                                    try {
                                                        // An isSecurity of 1 starts anti-addiction before
                                                        // the login is marked checked; any other value skips
                                                        // it.
                                                        if (isSecurity == 1) {
                                                            startAntiAddiction();
                                                        }
                                                        // onLoginChecked runs before the reply is parsed, so
                                                        // it has already run even when the uuid parse below
                                                        // fails.
                                                        onLoginChecked();

                                                        // The uuid from the login reply replaces the stored
                                                        // common id, so later orders and role reports use
                                                        // it. A reply without uuid lands in the catch and
                                                        // shows the data-error alert instead of reporting
                                                        // init.
                                                        JSONObject jsonObject = new JSONObject(message);
                                                        commonUserId = jsonObject.getString("uuid");
                                                        SPUtils.put(activity, "common_user_id_key", commonUserId);//更新公用User Id

                                                        JSONObject callBackJson = new JSONObject();
                                                        callBackJson.put("code", code);
                                                        callBackJson.put("message", "初始化成功");
                                                        // The whole backend login reply is nested under
                                                        // data. initFinish is reached only here and in the
                                                        // matching block below, that is, after both the
                                                        // login and the real-name check pass.
                                                        callBackJson.put("data", jsonObject);

                                                        apiCallBack.initFinish(callBackJson.toString());
                                                    } catch (Exception e) {
                                                        LogUtils.e(e);
                                                        showAlertDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                                    }
                                                }
                                            });
                                        } else {
                                            // Same success handling as the branch above. Here the
                                            // real-name result comes from the two-argument
                                            // checkRealName, which this class does not declare,
                                            // and a failure message is shown in an alert that
                                            // restarts init.
                                            checkRealName(message, new AdCallback() {
                                                @Override
                                                public void onSuccess(int isSecurity, int realNameStatus, String realName, String idCard) {
                                                    try {
                                                        if (isSecurity == 1) {
                                                            startAntiAddiction();
                                                        }
                                                        onLoginChecked();

                                                        JSONObject jsonObject = new JSONObject(message);
                                                        commonUserId = jsonObject.getString("uuid");
                                                        SPUtils.put(activity, "common_user_id_key", commonUserId);//更新公用User Id

                                                        JSONObject callBackJson = new JSONObject();
                                                        callBackJson.put("code", code);
                                                        callBackJson.put("message", "初始化成功");
                                                        callBackJson.put("data", jsonObject);

                                                        apiCallBack.initFinish(callBackJson.toString());
                                                    } catch (Exception e) {
                                                        LogUtils.e(e);
                                                        showAlertDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                                    }
                                                }

                                                @Override
                                                public void onFail(String message) {
                                                    showAlertDialog("提示", message);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        } else {
                            showAlertDialog("提示", "获取渠道登录结果失败");
                        }
                        break;
                    // Any non-zero HMS login code ends in an alert whose confirm retries the whole
                    // init.
                    default:
                        LogUtils.d("华为SDK登录失败: " + resultCode);

                        String showMsg = "渠道登录失败,错误码: " + resultCode;

                        showAlertDialog("提示", showMsg);
                        break;
                }
            }
        }, isOnline);
    }


    @Override
    public void showNotOpen(Activity activity) {
        // 暂未开放
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause(Activity activity) {
        // 华为隐藏悬浮窗 关键字： huawei hide suspension window
        HMSAgent.Game.hideFloatWindow(activity);
    }

    /**
     * Shared error exit. The confirm button always dismisses the dialog and re-runs init with the
     * stored activity, initBean and callback, so a failure anywhere repeats config, connect and
     * login. The mandatory real-name prompts use this dialog too.
     */
    void showAlertDialog(String title, String content) {
        final MessageDialog dialog = new MessageDialog(activity, title, content);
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
    public void initApplication(Application application) {
        // The base setup runs first, then HMSAgent.init runs at application level, ahead of the
        // activity-based connect in connectHms.
        super.initApplication(application);
        //华为SDK初始化
        HMSAgent.init(application);
    }

    /***
     *  初始化
      */
    @Override
    public void init(Activity activity, final CommonInitBean initBean, CommonSDKApiCallBack callback) {
        // InitStep becomes the permission callback for the base init. Its onGranted starts the
        // config request that drives every later step of setup.
        super.init(activity, initBean, callback, new InitStep(this, activity));
    }

    /**
     * HMS application id, taken from package_cfg.app_id in the config reply and sent as
     * PayReq.applicationID.
     */
    String appId;
    /**
     * Poll delays for OrderDialog. payCallbackTimesCount is set to the size of this list.
     */
    List<Integer> payCallbackTimes;
    /**
     * Set to the length of the times array in the config reply and passed to OrderDialog.setCount;
     * for example, times [5,10,30] gives 3.
     */
    int payCallbackTimesCount;

    /***
     * 连接华为
     */
    final void connectHms(final Activity activity) {
        // Reached through ConnectStep after beforeLogin. The connect result decides whether login
        // runs. The push token request is issued right after connect is requested, and its result
        // is only logged.
        LogUtils.d("初始化华为 SDK");

        ConnectHandler handler = new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                LogUtils.d("华为SDK连接结果: " + rst);


                // On success, the update check and the login are started, then hmsConnected is
                // set; pay checks that flag before calling HMS Pay.
                if (rst == 0) {
                    checkHmsUpdate(activity);

                    //登录华为
                    loginHms();

                    hmsConnected = true;
                } else {
                    // A failed connect leaves hmsConnected false, so pay stops before HMS.
                    // Confirming the alert reconnects through a fresh init.
                    showAlertDialog("提示", "连接HMS失败,code " + rst);

                    hmsConnected = false;

                }
            }
        };

        HMSAgent.connect(activity, handler);

        //获取华为消息推送token
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rst) {
                LogUtils.d("华为获取推送Token: " + rst);
            }
        });
    }

    /***
     * 华为 检测升级
     */
    private void checkHmsUpdate(final Activity activity) {
        // The update result is only logged, and login does not wait for it.
        HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
            @Override
            public void onResult(int rst) {
                LogUtils.d("华为SDK检查更新结果: " + rst);
            }
        });
    }

    /**
     * True only after a successful HMS connect and reset to false by each failed one. While it is
     * false, pay shows a toast instead of paying.
     */
    private boolean hmsConnected;

    /**
     * 执行登录
     *
     * @param activity activity
     * @param extra    extra
     */
    @Override
    public void submitExtra(Activity activity, String extra) {
        // 华为登录 关键字： huawei login
        super.submitExtraData(extra);
    }

    /**
     * ad_status from the config reply; a value of 1 makes init also read expand and scene_cfg.
     */
    int adStatus;
    /**
     * Ad scenes keyed by cp_scene_id. It is built only when ad_status is 1 and scene_cfg is
     * present, and otherwise it may be null.
     */
    Map<String, CommonSceneBean> sceneMap;

    /***
     * 华为 支付
     * @param activity activity
     * @param payInfoBean bean
     */
    @Override
    public void pay(final Activity activity,  CommonPayInfoBean payInfoBean) {

        // 华为支付 关键字： huawei pay
        if (ChannelChecker.isBlocked()) return;

        // A still-running OrderDialog blocks new orders, because payValidateBean and
        // orderProcessor track a single order at a time; the tip asks for a restart.
        if (orderProcessor != null && orderProcessor.isProcessing()) {
            TipDialog dialog = new TipDialog(this.activity, "提示", "系统检测到有订单未处理完成，需要重启游戏才能终止。");
            dialog.show();
            return;
        }

        // The backend order is created first, and HMS Pay runs only with the parameters it
        // returns.
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfoBean);

        payRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("下单失败code = " + code + ",message = " + message);

                // A failed backend order only shows the server's message; no HMS call is made.
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("下单code = " + code + ",message = " + message);

                try {
                    JSONObject object = new JSONObject(message);

                    // Each getString here throws when its key is missing, and that lands in the
                    // catch below with the parse-failure toast.
                    final String orderId = object.getString("order_id");
                    String userId = object.getString("user_id");
                    // This local commonUserId shadows the field: only the validate bean receives
                    // it, and the stored id is not changed.
                    String commonUserId = object.getString("uuid");

                    String cpProductId = object.getString("cp_product_id");
                    String productName = object.getString("product_name");
                    String productDesc = object.getString("product_desc");
                    String amount = object.getString("amount");
                    String amountType = object.getString("amount_type");

                    String callbackInfo = object.getString("callback_info");

                    String roleId = object.getString("role_id");
                    String roleName = object.getString("role_name");
                    String serverId = object.getString("server_id");
                    String serverName = object.getString("server_name");
                    String notifyUrl = object.getString("sdk_notify_url");

                    String verifySign = "";
                    String merchantId = "";
                    String merchantName = "";
                    String sysReserved = "";
                    String payPublicKey = "";
                    // ext is optional. Without it, the merchant fields, the sign and the public
                    // key keep their initial values from above. When ext is present, only
                    // verify_sign may be absent, and the other four keys are required.
                    JSONObject ext = object.optJSONObject("ext");
                    if (ext != null) {
                        verifySign = ext.optString("verify_sign");
                        merchantName = ext.getString("merchantName");
                        merchantId = ext.getString("merchantId");
                        sysReserved = ext.getString("sysReserved");
                        payPublicKey = ext.getString("pay_public_key");
                    }

                    // Built before the HMS call, so an OrderDialog opened later can poll for this
                    // exact order whatever result HMS returns.
                    payValidateBean = new CommonPayValidateBean();
                    payValidateBean.setOrderId(orderId);
                    payValidateBean.setChannelUserId(userId);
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

                    // The backend amount is divided by 100 and kept to two decimals, rounding half
                    // up. For example, "648" gives 6.48 and "1" gives 0.01, while "1.5" gives 1.50
                    // / 100 = 0.015, which rounds to 0.02.
                    BigDecimal amountDecimal = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).divide(new BigDecimal("100.0"), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);
                    LogUtils.d("支付金额: " + amountDecimal.toPlainString());

                    final PayReq request = new PayReq();

                    request.applicationID = appId;

                    request.requestId = orderId;

                    request.merchantId = merchantId;

                    request.merchantName = merchantName;

                    request.amount = amountDecimal.toPlainString();
                    request.sdkChannel = 3;

                    request.productName = productName;

                    request.productDesc = productDesc;

                    request.serviceCatalog = "X6";

                    request.extReserved = sysReserved;

                    request.sign = verifySign;

                    request.url = notifyUrl;

                    LogUtils.d("支付参数: " +
                            "applicationID:"+appId+"\n" +
                            "requestId:"+orderId+"\n" +
                            "merchantId:"+merchantId+"\n" +
                            "merchantName:"+merchantName+"\n" +
                            "amount:"+amountDecimal.toPlainString()+"\n" +
                            "sdkChannel:"+"3\n" +
                            "productName:"+productName+"\n" +
                            "productDesc:"+productDesc+"\n" +
                            "serviceCatalog:"+"X6\n" +
                            "extReserved:"+sysReserved+"\n" +
                            "sign:"+verifySign+"\n" +
                            "url:"+notifyUrl+"\n"
                    );

                    // The backend order already exists at this point; when HMS is not connected,
                    // the HMS call is skipped and only this toast shows.
                    if (hmsConnected == false) {
                        ToastUtil.makeText(activity, "HMS未连接,请重启游戏", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Copied to a final local so the anonymous PayHandler can read it; it is the
                    // key used to check the signature on the pay result.
                    final String finalPayPublicKey = payPublicKey;
                    HMSAgent.Pay.pay(request, new PayHandler() {
                        @Override
                        public void onResult(int retCode, PayResultInfo resp) {
                            handlePayResult(retCode, resp);
                        }

                        private void handlePayResult(int retCode, PayResultInfo resp) {
                            LogUtils.d("华为支付结果: code: " + retCode);

                            // A success code alone is not enough: the result must also pass
                            // PaySignUtil.checkSign with the backend's public key.
                            if ((retCode == 0) && (resp != null)) {
                                // 支付结果验签
                                boolean doCheckResult = PaySignUtil.checkSign(resp, finalPayPublicKey);
                                LogUtils.d("支付结果验签结果:" + doCheckResult);
                                if (doCheckResult) {

                                    //支付成功
                                    ToastUtil.makeText(activity, "支付成功:" + orderId, Toast.LENGTH_SHORT).show();

                                    // Only a verified result reports completion directly; every
                                    // other success path goes through OrderDialog polling.
                                    notifyPayComplete(orderId);
                                } else {
                                    // A bad signature is not treated as a failure; the order is
                                    // handed to polling instead.
                                    LogUtils.d("华为支付验签失败:" + resp.getRequestId());
                                    //验签失败，进入订单处理
                                    showOrderProcessing();
                                }
                            } else if (retCode == -1005 || retCode == 30002 || retCode == 30005) {
                                //支付结果未知，进入订单处理
                                showOrderProcessing();
                            } else if (retCode == 30000) {
                                // A cancel shows a toast only, and no order processing starts.
                                LogUtils.d("msg = " + resp.getErrMsg());
                                ToastUtil.makeText(activity, "用户取消支付", Toast.LENGTH_SHORT).show();
                            } else {
                                // Any other code counts as a definite failure: a toast shows the
                                // code, and no polling starts.
                                LogUtils.e("华为支付失败:" + (resp == null ? "结果为空" : "错误信息: " + resp.getErrMsg()));
                                //支付失败
                                ToastUtil.makeText(activity, "支付失败,code: " + retCode, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (Exception e) {
                    LogUtils.e(e);
                    //支付失败
                    ToastUtil.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /***
     * 华为 支付成功
     * @param orderId orderId
     */
    private void notifyPayComplete(final String orderId) {
        //支付成功
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the main looper makes payComplete run on the main thread, whichever thread
        // delivers the HMS result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();
                try {
                    params.put("order_id", orderId);
                    apiCallBack.payComplete(params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 显示广告
     * @param activity activity
     * @param sceneId sceneId
     * @param showSubTitle showSubTitle
     * @param displayPortrait displayPortrait
     * @param hideClose hideClose
     * @param timeout timeout
     */
    @Override
    public void showAd(Activity activity, String sceneId, int showSubTitle, int displayPortrait, int hideClose, int timeout) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Saved by checkRealName so onActivityResult can rerun the check when the HMS certification
     * screen returns; each call overwrites it.
     */
    private String pendingLoginData;

    /**
     * The IntListener for the pending check; it is reused by onActivityResult, and while it is
     * null a returning certification screen triggers nothing.
     */
    private IntListener pendingCallback;

    /***
     *  检测实名认证
     * @param loginData loginData
     * @param channelUserId channelUserId
     * @param userId userId
     * @param returnCallback returnCallback
     */
    private void checkRealName(final String loginData, final String channelUserId, final String userId, final IntListener returnCallback) {
        // Stored before any HMS call, so a later return from the certification screen resumes with
        // the same login data and listener.
        pendingLoginData = loginData;
        pendingCallback = returnCallback;

        HMSAgent.Game.getCertificationInfo(new GetCertificationInfoHandler() {
            @Override
            public void onResult(int resultCode, PlayerCertificationInfo playerCert) {
                handleResult(resultCode, playerCert);
            }

            private void handleResult(int resultCode, final PlayerCertificationInfo playerCert) {
                // The early return below is taken only for resultCode 0 with a non-null result and
                // status 0; every other outcome falls through to the fallback check.
                if (resultCode == 0
                        && playerCert != null) {
                    int statusCode = playerCert.getStatus().getStatusCode();
                    if (statusCode == 0) {
                        LogUtils.d("getCertificationInfo hasAdault:" + playerCert.hasAdault());

                        // For -1, the certification screen opens only when the installed HMS
                        // version passes the check below; otherwise the user is told to certify in
                        // the account settings, and the alert's confirm restarts init.
                        if (playerCert.hasAdault() == -1) {
                            //玩家没有实名认证,需要拉起实名认证界面
                            String version = getHmsVersionName(context);
                            // This is a string comparison on at most five characters, so "3.0.2"
                            // fails while "3.0.3" and "3.1.0" pass. A null version, returned when
                            // the HMS package is not found, goes to the alert.
                            if ((version != null) && (version.compareTo("3.0.3") >= 0)) {
                                startRealNameIntent(loginData, returnCallback);
                            } else {
                                showAlertDialog("提示", "根据国家规定，需要进行实名认证，请到“华为账号-个人信息-实名认证”页面进行实名认证！");
                            }
                        } else {
                            // Any other value is uploaded as the adult status together with both
                            // user ids.
                            RealNameRequest realNameRequest = new RealNameRequest();
                            realNameRequest.setChannelUserId(channelUserId);
                            realNameRequest.setCommonUserId(userId);
                            realNameRequest.setAdultStatus(playerCert.hasAdault());
                            realNameRequest.request(context, new RequestCallback() {
                                @Override
                                public void onFail(String code, String message) {
                                    LogUtils.d("CommonRealInfoSubmitRequest fail, message=" + message);

                                    showAlertDialog("提示", "融合实名接口：上传实名相关数据异常！");
                                }

                                @Override
                                public void onSuccess(String code, String message) {
                                    LogUtils.d("CommonRealInfoSubmitRequest success, message=" + message);

                                    // Only a hasAdault of 0 reads is_indulgence from the reply and
                                    // passes it on; any other value reports 0. A parse failure
                                    // shows an alert instead of calling the listener.
                                    if (playerCert.hasAdault() == 0) {
                                        int status = 0;
                                        try {

                                            JSONObject jsonObject = new JSONObject(message);
                                            status = jsonObject.getInt("is_indulgence");
                                            returnCallback.onStatus(status);
                                        } catch (Exception e){
                                            e.printStackTrace();
                                            showAlertDialog("提示", "融合实名接口：上传实名信息接口返回数据解析异常！");
                                        }

                                    } else {
                                        returnCallback.onStatus(0);
                                    }
                                }
                            });
                        }
                        // Returning here skips the fallback once HMS gave a usable answer,
                        // including the paths that open the certification screen or an alert.
                        return;
                    } else {
                        LogUtils.e("getCertificationInfo statusCode:" + statusCode);
                    }
                } else if (resultCode == 907135002) {
                    // This code is logged on its own line but then takes the same fallback as
                    // every other failure.
                    LogUtils.e("getCertificationInfo resultCode:" + resultCode);
                }

                LogUtils.d("未实名认证，根据后台配置进入官方实名检查（双重保障）");

                // The fallback hands off to the two-argument checkRealName, which this class does
                // not declare.
                handleRealNameFallback(loginData, returnCallback);
            }
        });

    }

    /***
     *  获取Hms版本
     * @param context context
     * @return String
     */
    private String getHmsVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo("com.huawei.hwid", 0).versionName;// HMS APK包名为 com.huawei.hwid

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.d("getHMSApkVersionName versionName:" + versionName);

        return (versionName == null || versionName.length() <= 5) ? versionName : versionName
                .substring(0, 5);
    }

    /***
     * 检测实名认证 回调 为空或者失败
     * @param loginData loginData
     * @param callback callback
     */
    private void handleRealNameFallback(String loginData, final IntListener callback) {
        // The AdCallback result is narrowed to its first value for the IntListener, and
        // realNameStatus, realName and idCard are dropped. onFail shows an alert whose confirm
        // restarts init.
        checkRealName(loginData, new AdCallback() {
            @Override
            public void onSuccess(int status, int realNameStatus, String realName, String idCard) {
                LogUtils.d("实名认证失败，根据后台配置进入官方实名检查 is_indulgence=" + status);

                callback.onStatus(status);
            }

            @Override
            public void onFail(String message) {
                showAlertDialog("提示", message);
            }
        });
    }

    /**
     * Asks HMS for the certification intent and starts it with REQUEST_REALNAME_HW, so the answer
     * returns through onActivityResult. If no usable intent arrives, the fallback check runs
     * instead.
     */
    private void startRealNameIntent(final String loginData, final IntListener returnCallback) {
        HMSAgent.Game.getCertificationIntent(new GetCertificationIntentHandler() {
            @Override
            public void onResult(int resultCode, CertificateIntentResult result) {
                handleResult(resultCode, result);
            }

            public void handleResult(int resultCode, CertificateIntentResult result) {
                if (resultCode == 0 && result != null) {
                    int statusCode = result.getStatus().getStatusCode();
                    if (statusCode == 0) {
                        LogUtils.d("getCertificationIntent start");
                        Intent certificationIntent = result.getCertificationIntent();
                        // The flow pauses here, and onActivityResult resumes it from
                        // pendingLoginData and pendingCallback.
                        activity.startActivityForResult(certificationIntent, REQUEST_REALNAME_HW);
                        return;
                    }
                    LogUtils.d("getCertificationIntent statusCode:" + statusCode);
                } else {
                    LogUtils.d("getCertificationIntent resultCode:" + resultCode);
                }

                LogUtils.d("无法拉起渠道实名认证界面，根据后台配置进入官方实名检查（双重保障）");

                handleRealNameFallback(loginData, returnCallback);
            }
        });
    }

    /**
     * 提交支付信息
     *
     * @param activity     activity
     * @param payInfoBean  bean
     */
    @Override
    public void setPayInfo(final Activity activity, CommonPayInfoBean payInfoBean) {
        super.savePayInfo(payInfoBean);
    }

    /**
     * 提交角色信息：1、创建角色，2、角色升级，3、角色退出
     *
     * @param activity activity
     * @param roleBean 角色
     */
    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean roleBean) {
        // Role info is stored with the base class before the block and null checks run, so it is
        // kept even when nothing is sent to HMS.
        super.saveRoleInfo(roleBean);

        if (ChannelChecker.isBlocked()) return;

        if (roleBean == null) return;

        // The fields are read from roleBean.
        GamePlayerInfo gamePlayerInfo = new GamePlayerInfo();
        gamePlayerInfo.rank = roleBean.getRoleLevel();
        gamePlayerInfo.role = roleBean.getRoleName();
        gamePlayerInfo.area = roleBean.getServerName();
        gamePlayerInfo.sociaty = roleBean.getPartyname();
        // Backend reporting happens only after HMS accepts the player info with code 0; any other
        // code shows a toast, and nothing reaches the backend.
        HMSAgent.Game.savePlayerInfo(gamePlayerInfo, new SaveInfoHandler() {
            @Override
            public void onResult(int retCode) {
                LogUtils.d("华为保存角色结果: code: " + retCode);

                switch (retCode) {
                    case 0:
                        // 判断维护的类型，1：创建角色，2：角色升级，3：角色退出
                        switch (roleBean.getType()) {
                            case 2: {// 角色升级
                                RoleUpgradeRequest roleUpgradeRequest = new RoleUpgradeRequest();
                                roleUpgradeRequest.setRole(roleBean);
                                roleUpgradeRequest.setChannelUserId(channelUserId);
                                roleUpgradeRequest.setCommonUserId(commonUserId);

                                roleUpgradeRequest.request(activity, new RequestCallback() {
                                    @Override
                                    public void onFail(String code, String message) {
                                        LogUtils.e("code = " + code + ",message = " + message);

                                        ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onSuccess(String code, String message) {
                                        LogUtils.d("角色升级打点成功");
                                    }
                                });
                            }
                            break;
                            case 3: {// 角色退出
                                ToastUtil.makeText(activity, "角色退出功能暂未开放!", Toast.LENGTH_SHORT).show();
                            }
                            break;
                            // Every type other than 2 and 3, including 1, is reported as role
                            // creation.
                            default: {// 创建角色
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
                                        LogUtils.d("code = " + code + ",message = " + message);

                                        try {
                                            JSONObject object = new JSONObject(message);

                                            // optInt gives 0 for a missing type, which is logged
                                            // as a role login.
                                            int type = object.optInt("type");

                                            LogUtils.d(type == 1 ? "创建角色打点成功" : "角色登录打点成功");

                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                    }
                                });

                            }
                            break;
                        }

                        break;
                    default: {
                        ToastUtil.makeText(activity, "上传角色信息失败,code = " + retCode, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 提交额外信息
     *
     * @param activity  activity
     * @param key       key
     * @param value     value
     */
    @Override
    public void submitExtraPair(Activity activity, String key, String value) {
        super.submitExtraPairData(key, value);
    }

    /**
     * 提交返利信息
     *
     * @param activity     activity
     * @param rebateParams 类型
     */
    @Override
    public void submitRebate(Activity activity, CommonRebateBean rebateParams) {
        super.submitRebate(rebateParams);
    }

    @Override
    public boolean exitGame(Activity activity) {
        // 华为是否支持退出弹窗 关键字： huawei is exit dialog support 不支持
        return false;
    }

    @Override
    public String getSdkVersion(Activity activity) {
        //华为版本号 关键字：huawei version
        return "2.7.14";
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        return "";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the certification request code is acted on; any other request code is just logged.
        LogUtils.e("onActivityResult requestCode="+requestCode + ", resultCode=" + resultCode);

        //华为实名认证界面返回
        if(requestCode == REQUEST_REALNAME_HW){
            // A cancelled certification shows the real-name alert, whose confirm restarts init.
            if(resultCode==Activity.RESULT_CANCELED){
                showAlertDialog("提示", "根据国家规定，需要进行实名认证");
            }else {
                // Otherwise the check reruns against HMS with the saved login data and listener
                // but the current user ids; when no check is pending, nothing happens.
                if (pendingCallback != null) {
                    checkRealName(pendingLoginData, channelUserId, commonUserId, pendingCallback);
                }
            }

            return;
        }
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {
    }

    @Override
    public void onRestart(Activity activity) {}

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}

    @Override
    public void onNewIntent(Activity activity, Intent intent) {}
}
