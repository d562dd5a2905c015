/*
 * Bridges a payment-and-login channel SDK to the common BaseSdk/ChannelSdkApi contract, with most
 * work happening in an asynchronous init chain. init hands the base class an InitStepCallback,
 * whose permission grant fetches server config. ServerConfigResultCallback stores keys and
 * switches and calls beforeLogin, whose cancel runs IAppPay.init and then login. login gets a
 * signed token, posts it to the server, checks real-name status, persists the user IDs and only
 * then reports initFinish. pay depends on the appId/privateKey/publicKey fields set by that chain,
 * and every init or login error dialog restarts the whole chain from init.
 */
package com.veldeza.game.common.channels.samsung.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Process;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.AppUtils;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.ConfigRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.CancelCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.samsung.interfaces.callback.ILoginResultCallback;
import com.samsung.interfaces.callback.IPayResultCallback;
import com.samsung.sdk.main.IAppPay;
import com.samsung.sdk.main.IAppPayOrderUtils;
import com.samsung.sdk.notice.SamsungNoticeSdk;
import com.samsung.sdk.notice.callback.SamsungNoticeLoginCallback;
import com.samsung.sdk.notice.callback.SamsungNoticeQuitCallback;
import com.samsung.sdk.notice.main.SamsungNoticeSignUtils;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungSdkAdapter extends BaseSdk implements ChannelSdkApi {

    /**
     * appId, privateKey and publicKey come from the config response's package_cfg object and stay
     * null until it has been parsed; login, showLoginNotice and pay all sign with whatever they
     * hold at call time.
     */
    String appId;
    String privateKey;
    String publicKey;

    @Override
    public String getSdkVersion(Activity activity) {
        return "2.7.14";
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        // Callers get null for the channel SDK version, while getSdkVersion returns a fixed string
        // whatever the activity.
        return null;
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfo) {

    }

    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean payInfo) {
        // Only saved in the base class; pay() builds its request from the bean passed to it, not
        // from this saved copy.
        super.savePayInfo(payInfo);
    }

    @Override
    public void submitRebate(Activity activity, CommonRebateBean rebate) {
        super.submitRebate(rebate);
    }

    @Override
    public void submitExtra(Activity activity, String extraData) {
        super.submitExtraData(extraData);
    }

    @Override
    public void submitExtraPair(Activity activity, String key, String value) {
        super.submitExtraPairData(key, value);
    }

    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean roleBean) {
        // Saving first matters because the request reads super.roleBean, the stored copy, rather
        // than the parameter. The IDs sent are whatever login last set, or the cached/"0" values
        // if login has not finished.
        super.saveRoleInfo(roleBean);
        RoleReportRequest roleRequest = new RoleReportRequest();
        roleRequest.setRole(super.roleBean);
        roleRequest.setChannelUserId(channelUserId);
        roleRequest.setCommonUserId(commonUserId);
        roleRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                // The toast uses the adapter's stored activity field, not the activity passed to
                // submitRoleInfo.
                ToastUtil.makeText(SamsungSdkAdapter.this.activity,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                LogUtils.d("角色登录打点成功");
            }
        });
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onLogout(Activity activity) {
        super.onLogout();
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate();
    }

    @Override
    public void showUserCenter(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNotOpen(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean exitGame(final Activity activity) {
        // The quit result arrives later through the callback, so true is returned at once whatever
        // the user chooses. Only code 2 finishes the activity and kills the process; -2, 1 and any
        // other code just show the SDK message.
        SamsungNoticeSdk.showQuitNotice(activity, new SamsungNoticeQuitCallback() {

            @Override
            public void noticeQuitCallBack(int code, String msg) {
                switch (code) {
                    case -2:
                        break;
                    case 1:
                        break;
                    case 2:
                        activity.finish();
                        Process.killProcess(Process.myPid());
                        break;
                    default:
                        break;
                }
                ToastUtil.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
        return true;
    }

    @Override
    public void showAd(Activity activity, String sceneId, int marginLeft, int marginTop, int width, int height) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void init(Activity activity, CommonInitBean initBean, CommonSDKApiCallBack apiCallBack) {
        // The InitStepCallback is given to the base class as its PermissionCallback, and its
        // onGranted starts the config step of the chain.
        super.init(activity, initBean, apiCallBack, new InitStepCallback(this,activity));
    }

    /**
     * Carries the adapter and the activity through the chain. onGranted sends the config request
     * with adapter.activity, while InitSuccessCallback later uses this stored activity for
     * IAppPay.init and login.
     */
    class InitStepCallback implements PermissionCallback {

        final SamsungSdkAdapter adapter;
        final Activity activity;
        InitStepCallback(SamsungSdkAdapter adapter,Activity activity) {
            this.adapter = adapter;
            this.activity = activity;
        }

        @Override
        public void onGranted() {
            new ConfigRequest().request(adapter.activity, new ServerConfigResultCallback(this));
        }
    }

    class ServerConfigResultCallback implements RequestCallback {

        final InitStepCallback initStepCallback;
        ServerConfigResultCallback(InitStepCallback initStepCallback) {
            this.initStepCallback = initStepCallback;
        }
        @Override
        public void onFail(String code, String message) {
            LogUtils.e("code = "+code+",message = "+message);
            // The dialog's confirm button calls init again, so a failed config request is retried
            // from the permission step, not just re-requested.
            initStepCallback.adapter.showAlertDialog("提示",message);
        }

        @Override
        public void  onSuccess(String code, String data) {
            // the response carries the channel keys, so only the code is logged
            LogUtils.d("code = "+code);
            // getJSONObject, getString and getInt throw JSONException when a key is missing. That
            // means package_cfg, app_id, private_key, public_key, ac_id, is_online, is_server,
            // is_role and online_time_rule are all required. Fields assigned before the failing
            // key keep their new values when the catch runs.
            try {
                JSONObject jsonData = new JSONObject(data);
                initStepCallback.adapter.saveConfig(jsonData);
                initStepCallback.adapter.applyExtraConfig(jsonData);
                JSONObject package_cfg = jsonData.getJSONObject("package_cfg");
                initStepCallback.adapter.appId = package_cfg.getString("app_id");
                initStepCallback.adapter.privateKey = package_cfg.getString("private_key");
                initStepCallback.adapter.publicKey = package_cfg.getString("public_key");
                final String acid = package_cfg.getString("ac_id");
                //后台配置游戏类型开关
                initStepCallback.adapter.isOnline = jsonData.getInt("is_online");
                initStepCallback.adapter.isServer = jsonData.getInt("is_server");
                initStepCallback.adapter.isRole = jsonData.getInt("is_role");
                if(initStepCallback.adapter.isOnline == 0){
                    LogUtils.d("后台配置游戏类型开关为："+"单机模式");
                }else{
                    LogUtils.d("后台配置游戏类型开关为："+"网游模式");
                }
                initStepCallback.adapter.onlineTimeRule = jsonData.getInt("online_time_rule");
                // optInt makes real_name_option optional: when it is absent, realNameOption
                // becomes 0 instead of failing init.
                initStepCallback.adapter.realNameOption = jsonData.optInt("real_name_option");
                // acid is captured here because IAppPay.init needs it later, and it is not stored
                // on the adapter.
                initStepCallback.adapter.beforeLogin(new InitSuccessCallback(this,acid));
            }catch (JSONException e) {
                LogUtils.e(e);
                initStepCallback.adapter.showAlertDialog("提示","融合服务器初始化接口数据异常，请联系技术人员!");
            }
        }

        class InitSuccessCallback implements CancelCallback{

            final ServerConfigResultCallback serverConfigCallback;
            final String acId;
            InitSuccessCallback(ServerConfigResultCallback serverConfigCallback,String acId) {
                this.serverConfigCallback = serverConfigCallback;
                this.acId = acId;
            }

            @Override
            public void onCancel() {
                // Only the current configuration picks the layout: ORIENTATION_PORTRAIT maps to
                // SCREEN_ORIENTATION_PORTRAIT, and landscape or undefined maps to
                // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
                int orientation ; //设置竖版、横版
                InitStepCallback initStepCallback = serverConfigCallback.initStepCallback;
                orientation = initStepCallback.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                // IAppPay.init runs before login because IAppPay.startLogin is only reached after
                // it.
                IAppPay.init(initStepCallback.activity, orientation, initStepCallback.adapter.appId,acId);
                initStepCallback.adapter.login(initStepCallback.activity);
            }
        }
    }

    /**
     * Reached only from InitSuccessCallback. The login parameters are signed with the appId and
     * privateKey that the config step must already have set.
     */
    final void login(final Activity activity){
        String packName = AppUtils.getPackgeName(activity);

        //初始化完成后再登录
        IAppPay.startLogin(activity, IAppPayOrderUtils.getLoginParams(appId,packName,privateKey), new ILoginResultCallback() {

            @Override
            public void onSuccess(String signValue,Map<String, String> paramsMap) {
                LogUtils.d("获取到的signValue:"+signValue);

                //显示三星公告
                showLoginNotice();
                // Cached IDs default to "0" on a first run. A missing channel ID is replaced by a
                // random 16-character one: a UUID such as 123e4567-e89b-12d3-... loses its dashes,
                // leaving 32 hex characters, and its first 16, 123e4567e89b12d3, are kept.
                commonUserId = (String) SPUtils.get(SamsungSdkAdapter.this.activity, "common_user_id_key", "0");
                channelUserId = (String) SPUtils.get(SamsungSdkAdapter.this.activity, "channel_user_id_key", "0");
                if(channelUserId.equals("0")){
                    channelUserId = UUID.randomUUID().toString().replace("-","").substring(0,16);
                }
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setChannelUserId(channelUserId);
                loginRequest.setCommonUserId(commonUserId);
                loginRequest.setToken(signValue);
                loginRequest.request(SamsungSdkAdapter.this.activity, new RequestCallback() {

                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.e("code = "+code+",message = "+message);
                        showAlertDialog("提示","融合服务器登录接口："+message);
                    }

                    @Override
                    public void onSuccess(String code, String data) {
                        LogUtils.d("code = "+code+",message = "+data);
                        // The server login response goes through the base real-name check before
                        // the user data is used. init only counts as finished once this check
                        // passes.
                        checkRealName(data, new AdCallback() {

                            @Override
                            public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                                try {
                                    // indulgence == 1 starts anti-addiction before onLoginChecked.
                                    // Both run before the response is parsed, so they have already
                                    // happened even if parsing then fails.
                                    if(indulgence == 1){
                                        startAntiAddiction();
                                    }
                                    onLoginChecked();
                                    JSONObject userData = new JSONObject(data);
                                    // The server's user_id and uuid replace the temporary or
                                    // cached IDs and are persisted. On later logins the cached
                                    // channel ID is reused instead of a random one being
                                    // generated.
                                    channelUserId = userData.getString("user_id");
                                    SPUtils.put(SamsungSdkAdapter.this.activity, "channel_user_id_key", channelUserId);
                                    commonUserId = userData.getString("uuid");
                                    SPUtils.put(SamsungSdkAdapter.this.activity, "common_user_id_key", commonUserId);
                                    JSONObject initSuccess = new JSONObject();
                                    initSuccess.put("code", code);
                                    initSuccess.put("data", userData);
                                    initSuccess.put("message", "初始化成功");
                                    // initFinish gets {code, data, message}, with data holding the
                                    // whole login response. Callers therefore learn about init
                                    // completion only after a successful login.
                                    apiCallBack.initFinish(initSuccess.toString());
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                    showAlertDialog("提示","融合服务器登录接口数据异常，请联系技术人员!");
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                showAlertDialog("提示",message);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFaild(String errorCode, String msg) {
                LogUtils.e("登录失败，错误信息:"+msg+",错误代码:"+errorCode);
                // The dialog's confirm restarts init, so a failed SDK login repeats the config
                // step and IAppPay.init before it tries again.
                showAlertDialog("登录失败", "错误信息:"+msg+",错误代码:"+errorCode);
            }

            @Override
            public void onCanceled() {
                // Cancelling only shows a toast. No dialog or retry follows, and initFinish is
                // never called.
                ToastUtil.makeText(activity, "您已取消登录",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        // The application is stored after the base class has handled it.
        this.application = application;
    }

    @Override
    public void pay(final Activity activity, CommonPayInfoBean payInfoBean) {

        // A blocked channel makes pay return silently, with no server request, toast or
        // payComplete.
        if(ChannelChecker.isBlocked()){
            return;
        }

        // The server creates the order. Its response must contain order_id plus an ext object with
        // the ware fields, and any missing key is caught below and shown as a toast.
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfoBean);
        payRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = "+code+",message = "+message);
                ToastUtil.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String data) {
                // the order data carries a private key, so only the code is logged
                LogUtils.d("code = "+code);
                try {
                    JSONObject orderDto = new JSONObject(data);
                    final String orderId = orderDto.getString("order_id");
                    JSONObject orderJson = orderDto.getJSONObject("ext");
                    // This local appId shadows the field: the order uses the server's appid, while
                    // unsignedData below uses the config appId field.
                    String appId = orderJson.getString("appid");
                    int waresid = orderJson.getInt("waresid");
                    String cporderid = orderJson.getString("cporderid");
                    String appuserid = orderJson.getString("appuserid");
                    String cpurl = orderJson.getString("notifyurl");
                    String price = orderJson.getString("price");
                    String cpprivateinfo = orderJson.getString("cpprivateinfo");
                    String waresname = orderJson.getString("waresname");
                    String server_privatekey = orderJson.getString("private_key");
                    IAppPayOrderUtils orderUtils = new IAppPayOrderUtils();
                    //设置参数
                    orderUtils.setAppid(appId);
                    orderUtils.setWaresid(waresid);
                    orderUtils.setCporderid(cporderid);
                    orderUtils.setAppuserid(appuserid);
                    // price arrives as a string and is parsed, so "6.00" becomes 6.0. A
                    // non-numeric price throws NumberFormatException, which the outer catch turns
                    // into the order-data toast.
                    orderUtils.setPrice(Double.parseDouble(price));
                    orderUtils.setWaresname(waresname);
                    orderUtils.setCpprivateinfo(cpprivateinfo);
                    orderUtils.setNotifyurl(cpurl);
                    //生成支付信息
                    String transData = orderUtils.getTransdata(server_privatekey);

                    /**
                     * 调起支付接口
                     */
                    String packName = AppUtils.getPackgeName(activity);
                    // The unsigned data is built exactly like the login parameters, from the
                    // config appId, the package name and privateKey.
                    String unsignedData = IAppPayOrderUtils.getLoginParams(SamsungSdkAdapter.this.appId,packName,SamsungSdkAdapter.this.privateKey);
                    IAppPay.startPay(activity, unsignedData,transData, new IPayResultCallback() {
                        @Override
                        public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                            try {
                                switch (resultCode) {
                                    // payComplete is called only when resultCode is 0 and
                                    // checkPayResult accepts signvalue against the config
                                    // publicKey. A failed check, a cancel (2) or any other code
                                    // only shows a toast, and for other codes it is the SDK's own
                                    // resultInfo.
                                    case 0:
                                        // 0表示支付成功,当支付成功时,验证所返回的签名验证串是否有效.
                                        boolean payState = IAppPayOrderUtils.checkPayResult(signvalue, publicKey);// 这里用到支付成功返回的签名验证串signValue以及商户设置的publicKey
                                        if (payState) {
                                            resultInfo = "支付成功";
                                            JSONObject obj = new JSONObject();
                                            obj.put("code", resultCode);
                                            obj.put("order_id", orderId);
                                            obj.put("msg", "支付成功");
                                            apiCallBack.payComplete(obj.toString());
                                        } else {
                                            resultInfo = "支付成功但验证签失败!";
                                        }
                                        break;

                                    case 2:
                                        // 2支付取消
                                        resultInfo = "支付取消";
                                        break;

                                    default:
                                        break;
                                }
                                ToastUtil.makeText(activity,resultInfo,Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                LogUtils.e(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtil.makeText(activity,"服务器返回数据异常，无法获取订单号!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public String getUserId(Activity activity) {
        // Reads the persisted common ID, not the in-memory field, and returns "0" until a login
        // has stored one.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    private void showLoginNotice() {
        // Uses the adapter's activity field and the config keys, so it is only called after config
        // and IAppPay.init have completed.
        String packName = AppUtils.getPackgeName(activity);
        String params = SamsungNoticeSignUtils.getNoticeParams(appId,packName,privateKey);
        SamsungNoticeSdk.showLoginNotice(activity,appId,params,new SamsungNoticeLoginCallback() {

            @Override
            public void noticeLoginCallBack(int resultCode, String resultMsg) {

            }
        });
    }

    /**
     * Every init, login and real-name failure goes through this dialog. Confirming dismisses it
     * and calls init with the stored initBean and apiCallBack, running permissions, config,
     * beforeLogin, IAppPay.init and login again.
     */
    private void showAlertDialog(String title,String msg){
        final MessageDialog dialog = new MessageDialog(activity, title, msg);
        dialog.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                init(activity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }
}
