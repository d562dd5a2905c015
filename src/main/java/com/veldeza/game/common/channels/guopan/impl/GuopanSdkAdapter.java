/*
 * Connects the common SDK's channel interface to the channel's IGPApi. init hands off to the base
 * class. After permissions, initSdk registers a logout observer and starts channel init, and a
 * successful init starts channel login. loginObserver then checks the channel token with a fusion
 * server LoginRequest and a real-name check before it reports initFinish or changeAccount to
 * apiCallBack. Payments go through a PayRequest to PaymentCallback, which buys through api, and
 * the outcome comes back to handlePayResult. Role data goes both to the fusion server and to the
 * channel. The callbacks share api, isRelogin and the inherited user ids, and methods that call
 * api need it assigned first.
 */
package com.veldeza.game.common.channels.guopan.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.request.RoleUpgradeRequest;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import org.json.JSONException;
import org.json.JSONObject;

public class GuopanSdkAdapter extends BaseSdk implements ChannelSdkApi {
    /**
     * Assigned by PermissionsGrantedCallback or ApiReadyCallback once permissions are granted, and null until
     * then. exit is the only method here that checks it for null.
     */
    IGPApi api;
    /**
     * Decides how a later successful login is reported: false sends initFinish and true sends
     * changeAccount. Only onSdkLogout sets it, and nothing in this class clears it, so after the
     * first channel logout every later login is reported as an account change. That includes a
     * login after a restart through showDialog.
     */
    private boolean isRelogin = false;

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    @Override
    public void init(final Activity activity, CommonInitBean commonInitBean, CommonSDKApiCallBack commonSDKApiCallBack) {
        // The channel SDK is not created here. PermissionsGrantedCallback does that after the common init step
        // grants permissions.
        super.init(activity, commonInitBean, commonSDKApiCallBack, new PermissionsGrantedCallback(this, activity));
    }

    /**
     * Starts the channel SDK with the given app id and key. It uses api without a null check, so
     * api must already be assigned. The inner event observer is set before api.initSdk is called.
     */
    final void initSdk(final Activity activity, String appId, String appKey) {
        api.setLogOpen(false);
        api.onCreate(activity);
        api.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {

            /**
             * 渠道登出后重新登录
             */
            @Override
            public void onSdkLogout() {
                LogUtils.d("sdk登出回调:" + "登录成功");
                // Marks the next login as a relogin, so loginObserver reports it through
                // changeAccount instead of initFinish.
                isRelogin = true;
                // Relogin reuses the same loginObserver, but passes the Application where the
                // first login passes the activity.
                api.login(activity.getApplication(), loginObserver);
            }

            @Override
            public void onSdkSwitchAccount() {
            }
        });

        api.initSdk(activity, appId,
                appKey, new IGPSDKInitObsv() {

                    /**
                     * SDK初始化结果回调,初始化成功后进行登录
                     */
                    @Override
                    public void onInitFinish(GPSDKInitResult result) {
                        // Code 0 starts the channel login, and 1, 2 and 3 each show a dialog whose
                        // confirm calls init again. Any other code is ignored, which leaves the
                        // game with no login and no message.
                        switch (result.mInitErrCode) {
                            case 0:
                                LogUtils.d("初始化回调:初始化成功");
                                api.login(activity, loginObserver);
                                break;
                            case 1:
                                showDialog("提示", "渠道错误：初始化网络错误");
                                break;
                            case 2:
                                showDialog("提示", "渠道错误：初始化配置错误");
                                break;
                            case 3:
                                showDialog("提示", "渠道错误：游戏需要更新");
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * SDK登录结果回调
     */
    private IGPUserObsv loginObserver = new IGPUserObsv() {

        @Override
        public void onFinish(GPUserResult result) {
            switch (result.mErrCode) {
                case 0:
                    LogUtils.d("登录回调:" + "登录成功");

                    // The stored common user id is sent to the fusion server, and it is "0" when
                    // none was saved. After a successful check it is replaced by the server's uuid
                    // and saved under the same key further down, so the first login on a device
                    // sends "0".
                    commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");
                    // The channel's uin and token are read from api after its login succeeded.
                    // channelUserId is overwritten later by the server's user_id.
                    channelUserId = api.getLoginUin();
                    String token = api.getLoginToken();
                    LoginRequest request = new LoginRequest();
                    request.setChannelUserId(channelUserId);
                    request.setCommonUserId(commonUserId);
                    request.setToken(token);
                    // The fusion server checks the channel token. Its success message is the JSON
                    // body that carries user_id and uuid.
                    request.request(activity, new RequestCallback() {

                        @Override
                        public void onFail(String code, String message) {
                            LogUtils.e("code = " + code + ",message = " + message);
                            // On server failure the channel session is logged out before the
                            // dialog appears, and confirming the dialog calls init again.
                            api.logout();
                            showDialog("提示", "融合服务器登录接口：" + message);
                        }

                        @Override
                        public void onSuccess(final String code, final String message) {
                            LogUtils.d("code = " + code + ",message = " + message);
                            // With realNameOption 1 checkRealName goes straight on, with no dialog.
                            checkRealName(message, new AdCallback() {

                                @Override
                                public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                                    // Anything thrown in this block ends in the data-error dialog,
                                    // whether it comes from the JSON parsing, startAntiAddiction,
                                    // onLoginChecked or the apiCallBack call. startAntiAddiction
                                    // and onLoginChecked run before the message is parsed, so they
                                    // have already run when a malformed message reaches the catch.
                                    try {
                                        // startAntiAddiction runs only for indulgence 1, while
                                        // onLoginChecked runs for every result.
                                        if (indulgence == 1) {
                                            startAntiAddiction();
                                        }
                                        onLoginChecked();
                                        // getString throws when user_id or uuid is missing, and
                                        // the catch below turns that into a dialog.
                                        JSONObject data = new JSONObject(message);
                                        channelUserId = data.getString("user_id");
                                        commonUserId = data.getString("uuid");
                                        SPUtils.put(activity, "common_user_id_key", commonUserId);
                                        // For a first login the game receives {"code": code,
                                        // "data": the server JSON object, "message": "初始化成功"}. A
                                        // relogin gets the same shape with "登录成功" through
                                        // changeAccount.
                                        JSONObject result = new JSONObject();
                                        result.put("code", code);
                                        result.put("data", data);
                                        if (isRelogin) {
                                            result.put("message", "登录成功");
                                            apiCallBack.changeAccount(result.toString());
                                        } else {
                                            result.put("message", "初始化成功");
                                            apiCallBack.initFinish(result.toString());
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e(e);
                                        showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                    }
                                }

                                @Override
                                public void onFail(String info) {
                                    // A failed real-name check shows its info text, and confirming
                                    // the dialog calls init again.
                                    showDialog("提示", info);
                                }
                            });
                        }
                    });
                    break;
                // Code 1 shows a dialog. Any other nonzero code falls through with nothing shown
                // and no callback.
                case 1:
                    showDialog("提示", "登录失败");
                    break;
            }
        }
    };

    /**
     * 弹出提示框,确认后重新初始化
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
    public void submitExtra(Activity activity, String extra) {
        super.submitExtraData(extra);
    }

    /**
     * 处理渠道支付结果
     */
    void handlePayResult(Activity activity, String orderId, GPPayResult result) {
        // Only code 0 reports to the game, through apiCallBack.payComplete with JSON such as
        // {"code":0,"order_id":orderId,"msg":"购买成功"}. Every other code, 7 included, only logs and
        // shows a toast, so the game gets no callback for it.
        switch (result.mErrCode) {
            case 0:
                LogUtils.d("支付回调:" + "购买成功");
                showToast(activity, "" + "succ");
                try {
                    JSONObject other = new JSONObject();
                    other.put("code", result.mErrCode);
                    other.put("order_id", orderId);
                    other.put("msg", "购买成功");
                    apiCallBack.payComplete(other.toString());
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
                break;
            case 4:
                LogUtils.d("支付回调:" + "用户取消");
                showToast(activity, "" + "用户取消");
                break;
            case -1:
                LogUtils.d("支付回调:" + "无登陆");
                showToast(activity, "" + "无登陆");
                break;
            case 2:
                LogUtils.d("支付回调:" + "余额不足");
                showToast(activity, "" + "余额不足");
                break;
            case 5:
                LogUtils.d("支付回调:" + "服务器错误");
                showToast(activity, "" + "服务器错误");
                break;
            case 3:
                LogUtils.d("支付回调:" + "该订单已经完成");
                showToast(activity, "" + "该订单已经完成");
                break;
            case -2:
                LogUtils.d("支付回调:" + "参数错误");
                showToast(activity, "" + "参数错误");
                break;
            case 1:
                LogUtils.d("支付回调:" + "用户被限制");
                showToast(activity, "" + "用户被限制");
                break;
            case 6:
                LogUtils.d("支付回调:" + "后台正在轮循购买");
                showToast(activity, "" + "后台正在轮循购买");
                break;
            case 7:
                LogUtils.d("支付回调:" + "后台购买成功");
                showToast(activity, "" + "后台购买成功");
                break;
            case 8:
                LogUtils.d("支付回调:" + "后台购买超时");
                showToast(activity, "" + "后台购买超时");
                break;
            case 9:
                LogUtils.d("支付回调:" + "登录态失效");
                showToast(activity, "" + "登录态失效");
                break;
            case 1000:
                LogUtils.d("支付回调:" + "其他错误");
                showToast(activity, "" + "其他错误");
                break;
            default:
                // Unlisted codes show "fail " followed by the result's toString.
                LogUtils.d("支付回调:" + "未知错误 " + result.toString());
                showToast(activity, "fail " + result.toString());
                break;
        }
    }

    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        // Only stores the bean through the base class. pay uses the bean passed to it instead.
        super.savePayInfo(payInfoBean);
    }

    @Override
    public void pay(Activity activity, CommonPayInfoBean commonPayInfoBean) {
        // When ChannelChecker.isBlocked() is true, pay returns with no request, toast or callback.
        if (ChannelChecker.isBlocked()) {
            return;
        }
        PayRequest request = new PayRequest();
        // The user ids are the ones last set by the login flow.
        request.setChannelUserId(this.channelUserId);
        request.setCommonUserId(this.commonUserId);
        request.setPayInfo(commonPayInfoBean);
        // PaymentCallback takes the server's order, starts the channel purchase through api and
        // routes its result back to handlePayResult.
        request.request(activity, new PaymentCallback(this, activity));
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtil.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUserCenter(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void submitRebate(Activity activity, CommonRebateBean commonRebateBean) {
        super.submitRebate(commonRebateBean);
    }

    @Override
    public void showNotOpen(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void submitExtraPair(Activity activity, String key, String value) {
        super.submitExtraPairData(key, value);
    }

    /**
     * Always returns true. With api null nothing happens. Otherwise the channel's exit flow runs,
     * and only result code 1 logs out, finishes the activity and kills the process; any other code
     * leaves the game running.
     */
    @Override
    public boolean exitGame(final Activity activity) {
        if (api != null) {
            api.exit(new IGPExitObsv() {
                @Override
                public void onExitFinish(GPExitResult result) {
                    if (result.mResultCode == 1) {
                        api.logout();
                        activity.finish();
                        // killProcess ends the whole app process, not only this activity.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getSdkVersion(Activity activity) {
        return "2.7.14";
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
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public String getUserId(Activity activity) {
        // Reads the key that loginObserver writes, so it returns "0" until a uuid has been saved.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfo) {
    }

    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean commonRoleBean) {
        // The base class stores the role first. The switch and the field copies below read the
        // inherited roleBean, not the commonRoleBean parameter.
        super.saveRoleInfo(commonRoleBean);
        // One player-info object is shared by the branches, the report callback and the final
        // upload.
        final GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
        // The channel upload's result is only logged.
        final IGPUploadPlayerInfoObsv uploadObserver = new IGPUploadPlayerInfoObsv() {

            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult result) {
                if (result.mResultCode == 0) {
                    LogUtils.d("角色数据上报回调:成功");
                } else {
                    LogUtils.d("角色数据上报:失败");
                }
            }
        };

        switch (roleBean.getType()) {
            // Every type other than 2 and 3 is sent to the fusion server as a role report, and the
            // channel type comes from its answer. {"type":1} gives 102. Any other value gives 100,
            // and so does a missing type, since optInt then returns 0.
            default:
                RoleReportRequest request1 = new RoleReportRequest();
                request1.setRole(roleBean);
                request1.setChannelUserId(this.channelUserId);
                request1.setCommonUserId(this.commonUserId);
                request1.request(activity, new RequestCallback() {

                    @Override
                    public void onFail(String code, String message) {
                        // On report failure the server message is toasted, and no channel upload
                        // is made from this callback.
                        LogUtils.e("code = " + code + ",message = " + message);
                        ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            JSONObject result = new JSONObject(message);
                            String logMessage;
                            if (result.optInt("type") == 1) {
                                logMessage = "创建角色打点成功";
                                gpsdkPlayerInfo.mType = 102;
                            } else {
                                logMessage = "角色登录打点成功";
                                gpsdkPlayerInfo.mType = 100;
                            }
                            LogUtils.d(logMessage);
                            // The type is known only now, so these role types are uploaded here.
                            api.uploadPlayerInfo(gpsdkPlayerInfo, uploadObserver);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }
                });
                break;
            // Type 3 is uploaded to the channel as 103, with no fusion server request.
            case 3:
                gpsdkPlayerInfo.mType = 103;
                break;
            case 2:
                // Type 2 goes to both sides: the channel upload as 101 at the end of the method,
                // and a RoleUpgradeRequest whose result is only logged or toasted.
                gpsdkPlayerInfo.mType = 101;
                RoleUpgradeRequest request = new RoleUpgradeRequest();
                request.setRole(roleBean);
                request.setChannelUserId(this.channelUserId);
                request.setCommonUserId(this.commonUserId);
                request.request(activity, new RequestCallback() {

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
                break;
        }

        // These fields are copied after the switch, so the type 2 and 3 uploads below carry them.
        gpsdkPlayerInfo.mGameLevel = roleBean.getRoleLevel();
        gpsdkPlayerInfo.mPlayerId = roleBean.getRoleId();
        gpsdkPlayerInfo.mPlayerNickName = roleBean.getRoleName();
        gpsdkPlayerInfo.mServerId = roleBean.getServerId();
        gpsdkPlayerInfo.mServerName = roleBean.getServerName();
        gpsdkPlayerInfo.mBalance = Float.valueOf(roleBean.getBalance());
        gpsdkPlayerInfo.mGameVipLevel = roleBean.getVipLevel();
        gpsdkPlayerInfo.mPartyName = roleBean.getPartyname();
        // Types 2 and 3 have their mType already; the others upload once the fusion report
        // answers with theirs.
        if (gpsdkPlayerInfo.mType != 0) {
            api.uploadPlayerInfo(gpsdkPlayerInfo, uploadObserver);
        }
    }

    @Override
    public void showAd(Activity activity, String s, int i, int i1, int i2, int i3) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        // api is read without a null check, so this needs api to be assigned.
        return api.getVersion();
    }
}
