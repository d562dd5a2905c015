/*
 * Adapts the shared game SDK interface to the Matrix channel SDK. init waits for BaseSdk's
 * permission callback, fetches the server config, builds the ad manager when ads are on, and then
 * registers the activity with Matrix, whose callbacks drive loginNormal or switchAccount. Each
 * login result goes through handleLoginResult: it trades the channel access token for server ids,
 * runs the real-name check, stores the ids and only then sets initialized and reports to
 * apiCallBack. pay, submitRoleInfo and onLogout need that flag and the two user ids, while showAd
 * needs sceneMap and adPlayer from the config. Init and login failures open a dialog whose confirm
 * button reruns init from the start, and the Activity lifecycle hooks are forwarded to Matrix.
 */
package com.veldeza.game.common.channels.qihoo.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.AppUtils;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.CancelCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.ConfigRequest;
import com.veldeza.game.common.sdk.request.RoleUpgradeRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 作用：适配层
 */
public class QihooChannel extends BaseSdk implements ChannelSdkApi {

    /**
     * Ad scenes from scene_cfg, keyed by the trimmed cp_scene_id that the game later passes to
     * showAd. It stays null until a config arrives with ad_status 1, and each such config replaces
     * it with a fresh map.
     */
    private Map<String, CommonSceneBean> sceneMap;
    /**
     * Ad manager built for each config with ad_status 1. The previous manager's ads are destroyed
     * before it is replaced, and onDestroy destroys them as well.
     */
    private QihooAdManager adPlayer;
    /**
     * The config's ad_status. Only the value 1 builds sceneMap and adPlayer.
     */
    private int adStatus;
    /**
     * The config's expand value, read only when ad_status is 1, and given both to the ad manager
     * and to the pre-play ad report.
     */
    private int adExpand;

    //屏幕方向(true:横屏；false:竖屏)
    private boolean landscape = false;

    /**
     * Passed as the last argument of Matrix.setActivity when the activity is registered after the
     * pre-login step.
     */
    private boolean enableCallback;
    /**
     * Gate for pay, submitRoleInfo and onLogout. It is set true only after a checked login and
     * false on every init or login failure.
     */
    private boolean initialized;

    /**
     * Matrix.initInApplication receives the same Application after BaseSdk has processed it.
     */
    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        Matrix.initInApplication(application);
    }


    /**
     * Also re-entered from showDialog's confirm button, so every step must cope with running
     * again: the ad manager is rebuilt and Matrix.setActivity is called anew. The real work starts
     * only when BaseSdk calls onGranted, and it continues asynchronously in ConfigRequest's
     * callback.
     */
    @Override
    public void init(final Activity activity, final CommonInitBean bean, final CommonSDKApiCallBack callback) {
        super.init(activity, bean, callback, new PermissionCallback() {
            @Override
            public void onGranted() {
                // initBean is filled by super.init. An orientation of 2 gives landscape true and
                // any other value, for example 1, gives false; the flag travels as
                // screen_orientation in every Matrix intent.
                landscape = initBean.getOrientation() == 2;
                new ConfigRequest().request(QihooChannel.this.activity, new RequestCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        // A config failure leaves pay, role reports and logout refused until a
                        // retry through the dialog reaches a successful login.
                        initialized = false;
                        LogUtils.e("code = " + code + ",message = " + message);
                        showDialog("提示","融合服务器初始化接口：" + message);
                    }

                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        JSONObject data;
                        try {
                            // The success message is the config JSON itself.
                            data = new JSONObject(message);

                            // Both base helpers see the raw config before the fields below are
                            // read from it.
                            QihooChannel.this.saveConfig(data);

                            QihooChannel.this.applyExtraConfig(data);

                            // getInt throws JSONException when any of these four keys is missing,
                            // which lands in the catch below. real_name_option uses optInt and
                            // becomes 0 when absent.
                            isOnline = data.getInt("is_online");
                            isServer = data.getInt("is_server");
                            isRole = data.getInt("is_role");
                            onlineTimeRule = data.getInt("online_time_rule");
                            realNameOption = data.optInt("real_name_option");

                            if (isOnline == 0) {
                                LogUtils.d("后台配置游戏类型开关为：单机模式");
                            } else {
                                LogUtils.d("后台配置游戏类型开关为：网游模式");
                            }
                            // ad_status is required. With any value other than 1 the ad block is
                            // skipped, and sceneMap and adPlayer keep whatever a previous init
                            // left in them.
                            adStatus = data.getInt("ad_status");
                            if (adStatus == 1) { //初始化广告SDK
                                adExpand = data.getInt("expand");
                                JSONObject ad_cfg = data.optJSONObject("ad_cfg");
                                String appKey = ad_cfg.optString("app_key");
                                JSONArray scene_cfg = data.optJSONArray("scene_cfg");
                                sceneMap = new HashMap<>();
                                // Each scene entry needs cp_scene_id, scene_id, ad_type and
                                // orientation. A missing key aborts the whole config with the
                                // data-error dialog, and the scenes added before it stay in the
                                // new map.
                                for (int i = 0; i < scene_cfg.length(); i++) {
                                    JSONObject scene_cfg_child = scene_cfg.getJSONObject(i);
                                    String cpId = scene_cfg_child.getString("cp_scene_id");
                                    String sceneId = scene_cfg_child.getString("scene_id");
                                    String adType = scene_cfg_child.getString("ad_type");
                                    int orientation = scene_cfg_child.getInt("orientation");
                                    CommonSceneBean sceneBean = new CommonSceneBean();
                                    sceneBean.setSceneId(sceneId.trim());
                                    sceneBean.setType(adType);
                                    sceneBean.setCpSceneId(cpId.trim());
                                    sceneBean.setOrientation(orientation);
                                    // Keyed by the trimmed cp_scene_id, as the bean stores it. A
                                    // duplicate cp_scene_id overwrites the earlier entry.
                                    sceneMap.put(cpId.trim(), sceneBean);
                                }
                                // A retry through showDialog reaches this point again, so the old
                                // manager's ads are torn down before the new manager takes its
                                // place.
                                if (adPlayer != null) {
                                    adPlayer.destroyAllAds();
                                }
                                adPlayer = new QihooAdManager(QihooChannel.this.activity);
                                adPlayer.initSdk(appKey);
                            }
                            // Matrix is registered only after the base pre-login step calls
                            // onCancel. From then on Matrix starts logins through the function
                            // codes checked below.
                            QihooChannel.this.beforeLogin(new CancelCallback() {
                                @Override
                                public void onCancel() {
                                    Matrix.setActivity(QihooChannel.this.activity, new CPCallBackMgr.MatrixCallBack() {
                                        @Override
                                        public void execute(Context context, int functionCode, String functionParams) {
                                            // Code 258 goes to switchAccount and 2091 goes to
                                            // loginNormal; any other code is ignored.
                                            if (functionCode == 258) {
                                                switchAccount();
                                            } else if (functionCode == 2091) {
                                                loginNormal();
                                            }
                                        }
                                    }, enableCallback);
                                }
                            });
                        } catch (JSONException e) {
                            // Reached for a malformed body or for any required key that is
                            // missing, including the keys inside scene_cfg.
                            LogUtils.e(e);
                            initialized = false;
                            showDialog("提示","融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void submitExtra(Activity activity, String extraData) {
        super.submitExtraData(extraData);
    }

    //正常登录
    private void loginNormal() {
        // Runs the login screen with function code 257 through Matrix.execute, while switchAccount
        // uses invokeActivity. The JSON result reaches handleLoginResult with isSwitch false, so a
        // successful login ends in initFinish.
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("function_code", 257);
        intent.putExtra("screen_orientation", landscape);
        Matrix.execute(activity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                LogUtils.d("正常登录：收到回调");
                handleLoginResult(data, false);
            }
        });
    }

    //允许切换账号
    private void switchAccount() {
        // Same flow with function code 258 and isSwitch true, so a successful login reports
        // changeAccount instead of initFinish.
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("screen_orientation", landscape);
        intent.putExtra("function_code", 258);
        Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                LogUtils.d("切换账号：收到回调");
                handleLoginResult(data,true);
            }
        });
    }

    //登录结果处理
    private void handleLoginResult(String data, final boolean isSwitch) {
        // Each failure path here clears initialized and opens the retry dialog, except a failed
        // real-name check, which only shows its dialog and leaves the flag as it was.
        JSONObject object;
        try {
            object = new JSONObject(data);
            int errno = object.getInt("errno");
            // data and access_token are read before errno is checked. A non-zero errno result that
            // lacks them therefore goes to the catch and its data-error dialog rather than the
            // login-failed dialog.
            JSONObject tokenData = object.getJSONObject("data");
            final String accessToken = tokenData.getString("access_token");
            if (errno == 0) {
                // The first login has no stored ids, so a random UUID is sent as the channel user
                // id and "0" as the user id. Both are replaced by the ids the server
                // returns.
                channelUserId = (String) SPUtils.get(activity, "channel_user_id_key","");
                if(TextUtils.isEmpty(channelUserId)){
                    channelUserId = UUID.randomUUID().toString();
                }
                commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setChannelUserId(channelUserId);
                loginRequest.setCommonUserId(commonUserId);
                loginRequest.setAccessToken(accessToken);
                loginRequest.request(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(final String code, final String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        // With real_name_option 1 checkRealName passes straight on, without the
                        // common real-name dialog.
                        QihooChannel.this.checkRealName(message, new AdCallback() {
                            @Override
                            public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                                JSONObject userData;
                                try {
                                    // onLoginChecked runs before the body is parsed, so it has
                                    // already run even when user_id or uuid later turns out to be
                                    // missing.
                                    QihooChannel.this.onLoginChecked();
                                    userData = new JSONObject(message);
                                    // The server's user_id and uuid replace the earlier ids both
                                    // in memory and in SPUtils, so the next login sends them
                                    // instead of a fresh UUID.
                                    channelUserId = userData.getString("user_id");
                                    commonUserId = userData.getString("uuid");
                                    SPUtils.put(activity, "common_user_id_key", commonUserId);
                                    SPUtils.put(activity, "channel_user_id_key", channelUserId);
                                    // This is the only place initialized becomes true. pay,
                                    // submitRoleInfo and onLogout refuse to run until a login
                                    // has passed handleLoginResult.
                                    initialized = true;
                                    // The callback JSON carries the server code, the whole login
                                    // body as data, and a message that depends on whether this was
                                    // a switch.
                                    JSONObject finishObj = new JSONObject();
                                    finishObj.put("code", code);
                                    finishObj.put("data", userData);
                                    if (isSwitch) {
                                        finishObj.put("message", "登录成功");
                                        apiCallBack.changeAccount(finishObj.toString());
                                    } else {
                                        finishObj.put("message", "初始化成功");
                                        apiCallBack.initFinish(finishObj.toString());
                                    }
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                    initialized = false;
                                    showDialog("提示","融合服务器登录接口数据异常，请联系技术人员!");
                                }
                            }
                            @Override
                            public void onFail(String message) {
                                // A real-name failure shows its message and offers the same full
                                // re-init through the dialog's confirm button.
                                showDialog("提示",message);
                            }
                        });
                    }
                    @Override
                    public void onFail(String code, String message) {
                        initialized = false;
                        LogUtils.e("code = " + code + ",message = " + message);
                        showDialog("提示","融合服务器登录接口：" + message );
                    }
                });
            } else {
                initialized = false;
                showDialog("提示","360渠道登录失败!");
            }

        } catch (Exception e) {
            LogUtils.e(e);
            initialized = false;
            showDialog("提示","360渠道登录接口数据异常，请联系技术人员!");
        }
    }

    /**
     * Every init and login failure ends here. Confirming dismisses the dialog and reruns init with
     * the stored initBean and apiCallBack, so a retry starts over from permissions and config
     * rather than repeating only the request that failed.
     */
    private void showDialog(String title, String message) {
        final TipDialog dialog = new TipDialog(activity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //重新初始化&登录
                dialog.dismiss();
                QihooChannel.this.init(activity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }

    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean payInfo) {
        super.savePayInfo(payInfo);
    }

    /**
     * Creates a server order, then opens the Matrix pay screen with fields from the order's ext
     * object. apiCallBack.payComplete is called only when Matrix reports error_code 0; every other
     * outcome ends in a toast with no callback.
     */
    @Override
    public void pay(final Activity activity, final CommonPayInfoBean payInfo) {
        // Repeated taps inside the ChannelChecker window are dropped silently, with no toast and no
        // callback.
        if(ChannelChecker.isBlocked()){
            return;
        }
        // Needs a completed login, because the order carries the channelUserId and commonUserId
        // that the login stored.
        if(initialized){
            PayRequest payRequest = new PayRequest();
            payRequest.setChannelUserId(channelUserId);
            payRequest.setCommonUserId(commonUserId);
            payRequest.setPayInfo(payInfo);
            payRequest.request(activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("code = " + code + ",message = " + message);
                    try {
                        JSONObject data;
                        data = new JSONObject(message);
                        JSONObject ext = data.getJSONObject("ext");
                        // These two values are discarded, but getString throws when either key is
                        // missing, so such an order ends in the order-data toast before Matrix is
                        // called.
                        ext.getString("token_id");
                        ext.getString("order_token");
                        final String orderId = data.getString("order_id");
                        String qihooUserId = ext.getString("user_id");
                        String amount = ext.getString("amount");
                        String productName = ext.getString("product_name");
                        String productId = ext.getString("product_id");
                        // sdk_notify_url and order_id come from the top level of the order, while
                        // the other values come from ext.
                        String notifyUri = data.getString("sdk_notify_url");
                        // app_name is the installed app's label, not a value from the server.
                        String appName = AppUtils.getAppName(activity);
                        String appUserName = ext.getString("app_uname");
                        String appUserId = ext.getString("app_uid");
                        // The two extra fields are optional; optString gives an empty string when
                        // either one is absent.
                        String appExt1 = ext.optString("app_ext1");
                        String appExt2 = ext.optString("app_ext2");
                        String appOrderId = ext.getString("app_order_id");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("screen_orientation", landscape);
                        bundle.putString("qihoo_user_id", qihooUserId);
                        bundle.putString("amount", amount);
                        bundle.putString("product_name", productName);
                        bundle.putString("product_id", productId);
                        bundle.putString("notify_uri", notifyUri);
                        bundle.putString("app_name", appName);
                        bundle.putString("app_user_name", appUserName);
                        bundle.putString("app_user_id", appUserId);
                        bundle.putString("app_ext_1", appExt1);
                        bundle.putString("app_ext_2", appExt2);
                        bundle.putString("app_order_id", appOrderId);
                        // The pay type selects the function code: 1 gives 1036, 2 gives 1035, and
                        // any other value, such as 0, gives 1025.
                        if (payInfo.getPayType() == 1) {
                            bundle.putInt("function_code", 1036);
                        } else if (payInfo.getPayType() == 2) {
                            bundle.putInt("function_code", 1035);
                        } else {
                            bundle.putInt("function_code", 1025);
                        }
                        Intent intent = new Intent(activity, ContainerActivity.class);
                        intent.putExtras(bundle);
                        Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
                            @Override
                            public void onFinished(String data) {
                                LogUtils.d("data = " + data);
                                JSONObject resultObj;
                                try {
                                    resultObj = new JSONObject(data);
                                    // optInt gives 0 when error_code is absent, so a result
                                    // without that key is also reported through payComplete.
                                    int errorCode = resultObj.optInt("error_code");
                                    String errorMsg = resultObj.optString("error_msg");
                                    if (errorCode == 0) {
                                        JSONObject result = new JSONObject();
                                        result.put("code",errorCode);
                                        // order_id is the server order from the first request. It
                                        // is captured as final so this later callback can use it.
                                        result.put("order_id",orderId);
                                        apiCallBack.payComplete(result.toString());
                                    } else {
                                        ToastUtil.makeText(activity,"errorCode = " + errorCode + ", errorMsg = " + errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    LogUtils.e(e);
                                    ToastUtil.makeText(activity,"360渠道支付回调数据异常，请联系技术人员!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        LogUtils.e(e);
                        ToastUtil.makeText(activity,"融合服务器下单接口数据异常，请联系技术人员!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                    ToastUtil.makeText(activity,message, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            ToastUtil.makeText(activity,"初始化失败，请重启应用!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void submitRebate(Activity activity, CommonRebateBean rebateBean) {
        super.submitRebate(rebateBean);
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfo) {

    }

    /**
     * The role is saved through the base class before any check, so a blocked call or one made
     * before login still records it.
     */
    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean roleBean) {
        super.saveRoleInfo(roleBean);
        if(ChannelChecker.isBlocked()){
            return;
        }
        if(initialized){
            String serverId = roleBean.getServerId();
            String serverName = roleBean.getServerName();
            final String roleId = roleBean.getRoleId();
            String roleName = roleBean.getRoleName();
            String roleLevel = roleBean.getRoleLevel();
            String professionid = roleBean.getProfessionid();
            String profession = roleBean.getProfession();
            String gender = roleBean.getGender();
            String power = roleBean.getPowerNum();
            String vip = roleBean.getVipLevel();
            // balance holds one object built from the role's balance fields. A JSONException here
            // is only logged, and the array may then be empty.
            JSONArray balance = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("balanceid", roleBean.getBalanceid());
                object.put("balancename", roleBean.getBalancename());
                object.put("balancenum", roleBean.getBalance());
                balance.put(object);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            String partyname = roleBean.getPartyname();
            String partyRoleId = roleBean.getPartyroleid();
            String partyId = roleBean.getPartyid();
            String partyRoleName = roleBean.getPartyrolename();

            // The event map for Matrix.statEventInfo is filled here and captured by the callbacks
            // below, which add the type key once it is known.
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("zoneid", serverId);
            params.put("zonename", serverName);
            params.put("roleid", roleId);
            params.put("rolename", roleName);
            params.put("rolelevel", roleLevel);
            params.put("professionid", professionid);
            params.put("profession", profession);
            params.put("gender", gender);
            params.put("power", power);
            params.put("vip", vip);
            params.put("balance", balance.toString());
            params.put("partyname", partyname);
            params.put("partyroleid", partyRoleId);
            params.put("partyid", partyId);
            params.put("partyrolename", partyRoleName);
            // These four keys always carry the fixed values shown, whatever the role holds.
            params.put("professionroleid", "0");
            params.put("professionrolename", "无");
            params.put("friendlist", "无");
            params.put("ranking", "无");
            int type = roleBean.getType();
            // default is written first but still catches only the types other than 2 and 3, such
            // as 1. That path reports through RoleReportRequest and lets the server's reply decide
            // the event type.
            switch (type) {
                default:
                    RoleReportRequest roleRequest = new RoleReportRequest();
                    roleRequest.setRole(roleBean);
                    roleRequest.setChannelUserId(channelUserId);
                    roleRequest.setCommonUserId(commonUserId);
                    roleRequest.request(activity, new RequestCallback() {
                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("code = " + code + ",message = " + message);
                            String msg;
                            int dataType = 0;
                            try {
                                JSONObject dataJsonObj = new JSONObject(message);
                                // The server's type decides the event: 1 gives createRole, and any
                                // other value, including a missing type read as 0, gives
                                // enterServer.
                                dataType = dataJsonObj.optInt("type");
                                if (dataType == 1) {
                                    msg = "创建角色打点成功";
                                    params.put("type", "createRole");
                                } else {
                                    msg = "角色登录打点成功";
                                    params.put("type", "enterServer");
                                }
                                LogUtils.d(msg);
                                // The Matrix event is sent only after the server report succeeds.
                                // A failed report shows a toast and sends nothing to Matrix.
                                Matrix.statEventInfo(activity, params);
                            } catch (JSONException e) {
                                LogUtils.e(e);
                            }
                        }

                        @Override
                        public void onFail(String code, String message) {
                            LogUtils.e("code = " + code + ",message = " + message);
                            ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case 2:
                    // Level-up is tagged before the request, and Matrix receives the event only
                    // after the server accepts the report.
                    params.put("type", "levelUp");
                    RoleUpgradeRequest levelUpRequest = new RoleUpgradeRequest();
                    levelUpRequest.setRole(roleBean);
                    levelUpRequest.setChannelUserId(channelUserId);
                    levelUpRequest.setCommonUserId(commonUserId);
                    levelUpRequest.request(activity, new RequestCallback() {
                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("角色升级打点成功");
                            Matrix.statEventInfo(activity, params);
                        }

                        @Override
                        public void onFail(String code, String message) {
                            LogUtils.e("code = " + code + ",message = " + message);
                            ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case 3:
                    // Leaving the server sends only the Matrix event, with no server request.
                    params.put("type", "exitServer");
                    Matrix.statEventInfo(activity, params);
                    break;
            }
        }else{
            ToastUtil.makeText(activity,"初始化失败，请重启应用!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the scene by the game's cp scene id, hands the current ids, role and callback to
     * adPlayer, sends a pre-play report and loads the kind of ad that the scene's type names.
     */
    @Override
    public void showAd(final Activity activity, String sceneId, int marginLeft, int marginTop, int width, int height) {
        if(ChannelChecker.isBlocked()){
            return;
        }
        // sceneMap and adPlayer are set only when the config had ad_status 1, so with ads off
        // every showAd call ends here.
        if (sceneMap == null || sceneMap.size() <= 0 ||
                (adPlayer == null)) {
            ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
            return;
        }
        // sceneId must match a trimmed cp_scene_id from scene_cfg exactly; an id with surrounding
        // spaces finds nothing.
        final CommonSceneBean sceneBean = sceneMap.get(sceneId);
        if (sceneBean != null) {
            adPlayer.setScene(sceneBean);
            adPlayer.setAdPlacement(channelUserId);
            adPlayer.setAdId(commonUserId);
            adPlayer.setAdType(adExpand);
            adPlayer.setRole(roleBean);
            adPlayer.setApiCallBack(apiCallBack);
            adPlayer.setRewardCount(marginLeft);
            adPlayer.setPlayTime(marginTop);

            // The report runs alongside the ad load and its result is only logged, so a failed
            // report does not stop the ad.
            AdReportRequest adReportRequest = new AdReportRequest();
            adReportRequest.setChannelUserId(channelUserId);
            adReportRequest.setCommonUserId(commonUserId);
            adReportRequest.setRole(roleBean);
            adReportRequest.setExpand(adExpand);
            adReportRequest.setScene(sceneBean);
            adReportRequest.request(activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("广告播放前打点成功");
                }

                @Override
                public void onFail(String code, String message) {
                    LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                }
            });

            // Type "1" loads a reward ad, "2" an interstitial and "4" a banner. Any other type
            // sets up adPlayer but loads nothing and shows no message.
            if (sceneBean.getType().equals("1")) {
                adPlayer.loadRewardAd(sceneBean.getSceneId());
            } else if (sceneBean.getType().equals("2")) {
                adPlayer.loadInterstitialAd(sceneBean.getSceneId());
            } else if (sceneBean.getType().equals("4")) {
                adPlayer.loadBannerAd(sceneBean.getSceneId());
            }
        } else {
            // An unknown scene id is reported by toast only; apiCallBack is not called.
            ToastUtil.makeText(activity,"播放失败，" + sceneId + "对应的广告不存在，请联系ExampleCo技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This hook and the lifecycle hooks below forward to the matching Matrix call with the same
     * Activity, except onCreate.
     */
    @Override
    public void onResume(Activity activity) {
        Matrix.onResume(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate();
    }

    @Override
    public void onPause(Activity activity) {
        Matrix.onPause(activity);
    }

    /**
     * Matrix is torn down first, then any ads the manager holds. adPlayer itself is kept, so a
     * later init destroys its ads again and replaces it.
     */
    @Override
    public void onDestroy(Activity activity) {
        Matrix.destroy(activity);
        if (adPlayer != null) {
            adPlayer.destroyAllAds();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        Matrix.onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Matrix.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Matrix.onStop(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Matrix.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Matrix.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Returns true at once, and the Matrix exit screen with function code 2050 answers later. Only
     * a which of 2 ends the process with System.exit(0); any other answer, or a result without
     * which, leaves the game running.
     */
    @Override
    public boolean exitGame(final Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", landscape);
        bundle.putInt("function_code", 2050);
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                LogUtils.d("data = " + data);
                JSONObject result;
                try {
                    result = new JSONObject(data);
                    int which = result.getInt("which");
                    if (which == 2) { //退出游戏
                        System.exit(0);
                    }
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }
        });
        return true;
    }

    /**
     * Reads the stored server uuid, so it gives "0" until the first successful login and keeps its
     * value across restarts.
     */
    @Override
    public String getUserId(Activity activity) {
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public String getSdkVersion(Activity activity) {
        return "2.7.14";
    }

    /**
     * isOnline from the config selects the string: 0 picks the first one, and any other value
     * picks the second.
     */
    @Override
    public String getChannelSdkVersion(Activity activity) {
        String version = "";
        if (isOnline == 0) { //单机
            version = "1002.1.8(690)";
        } else {  //网游
            version = "2.1.4(678)";
        }
        return version;
    }

    @Override
    public void submitExtraPair(Activity activity, String key, String value) {
        super.submitExtraPairData(key, value);
    }

    @Override
    public void showUserCenter(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNotOpen(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Passes a null callback, so the logout screen's result is not handled here, and initialized
     * stays true afterwards.
     */
    @Override
    public void onLogout(Activity activity) {
        if(ChannelChecker.isBlocked()){
            return;
        }
        if (initialized) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("screen_orientation", landscape);
            bundle.putInt("function_code", 2090);
            Intent intent = new Intent(activity, ContainerActivity.class);
            intent.putExtras(bundle);
            Matrix.invokeActivity(activity, intent, null);
        } else {
            ToastUtil.makeText(activity, "初始化失败，请重启应用!", Toast.LENGTH_SHORT).show();
        }
    }

}
