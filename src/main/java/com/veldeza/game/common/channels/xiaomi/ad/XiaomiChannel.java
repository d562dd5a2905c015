/*
 * Connects the shared channel base class to Xiaomi's SDKs, working either in a stand-alone mode
 * through HyDJ or in an online-game mode through MiCommplatform, as picked by the server flag
 * is_online. initApplication sets up whichever SDK is on the classpath. init then waits for
 * permissions, fetches the server config, reads the mode and ad switches into fields, optionally
 * starts the ad helper, and drives login. Login runs from the channel SDK (or a generated id) to
 * server verification, then the real-name check, then initFinish, and it persists both user ids.
 * Pay, ads and role reports all send the channelUserId and commonUserId set during that flow, and
 * every error dialog restarts init from the top.
 */
package com.veldeza.game.common.channels.xiaomi.ad;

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
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.util.ChannelUtil;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;
import com.xiaomi.hy.dj.PayResultCallback;
import com.xiaomi.hy.dj.purchase.FeePurchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiChannel extends BaseSdk implements ChannelSdkApi {

    /**
     * Read from the config key expand only when ad_status is 1; it is passed to the ad helper as
     * its ad type and to each pre-ad report.
     */
    private int adExpand;
    /**
     * Maps each cp_scene_id to its scene. It stays null until the ad SDK reports a successful
     * init, so showAd refuses to play before then.
     */
    private Map<String, CommonSceneBean> sceneMap;
    /**
     * Created in init only when ad_status is 1, otherwise null. It is reused across showAd calls,
     * which set its per-call values again each time.
     */
    private MimoAds adHelper;
    /**
     * Ad switch from the config; only the value 1 starts the ad SDK setup.
     */
    private int adStatus;

    @Override
    public void showUserCenter(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getUserId(Activity activity) {
        // Returns the fusion user id saved after a successful login, or "0" if no login has been
        // saved yet.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        // The result depends on isOnline, which init sets from the server config.
        return isOnline == 0 ? "v3.1.0" : "v3.0.0_20190311B";
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the online SDK gets the destroy notice; in stand-alone mode this does nothing.
        if (isOnline == 1) {
            MiCommplatform.getInstance().onMainActivityDestory(activity);
        }
    }

    @Override
    public boolean exitGame(final Activity activity) {
        // In stand-alone mode it returns false without showing any dialog. In online mode it
        // returns true at once, and the player's choice arrives later through the listener.
        if (isOnline == 0) {
            return false;
        }

        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                LogUtils.d("code = " + code);
                // 确认退出
                if (code == 10001) {
                    // Any other code leaves the game running; on confirm the activity is finished
                    // before the VM is stopped.
                    activity.finish();
                    System.exit(0);
                }
            }
        });

        return true;
    }

    /**
     * Probes by reflection for three classes of the online-game SDK. If any one is missing it
     * returns false, and initApplication then falls back to the stand-alone SDK.
     */
    public static boolean isXiaomiSdkPresent() {
        try {
            Class.forName("com.xiaomi.gamecenter.sdk.MiCommplatform");
            Class.forName("com.xiaomi.gamecenter.sdk.OnInitProcessListener");
            Class.forName("com.xiaomi.gamecenter.sdk.entry.MiAppInfo");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public void showNotOpen(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogout(Activity activity) {
        super.onLogout();
    }

    /**
     * Sends the current channel id, common id and login token to the server, so both ids must be
     * set before the call, as the two login branches in init do. On success it runs the real-name
     * check and only after that finishes init. Every failure path shows a dialog whose confirm
     * restarts init.
     */
    private void requestLoginVerify(String token) {
        final LoginRequest loginRequest = new LoginRequest();
        loginRequest.setChannelUserId(channelUserId);
        loginRequest.setCommonUserId(commonUserId);
        loginRequest.setToken(token);
        loginRequest.request(activity, new RequestCallback() {
            @Override
            public void onSuccess(final String code, final String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                // The flow goes on to the real-name check and reports initFinish. With
                // realNameOption 1 (the channel's own real name) checkRealName passes straight on.
                checkRealName(message, new AdCallback() {
                    @Override
                    public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                        try {
                            onLoginChecked();

                            // Here message is the fusion server's login response from the
                            // enclosing onSuccess. user_id and uuid are read from that response
                            // and then persisted.
                            JSONObject data = new JSONObject(message);
                            channelUserId = data.getString("user_id");
                            commonUserId = data.getString("uuid");

                            // Saving both ids lets the next stand-alone login reuse the same
                            // channel id, and lets getUserId answer without a new login.
                            SPUtils.put(activity, "channel_user_id_key", channelUserId);
                            SPUtils.put(activity, "common_user_id_key", commonUserId);

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", code);
                            jsonObject.put("message", "初始化成功");
                            jsonObject.put("data", data);
                            // initFinish receives the request code, a success message and the
                            // whole server data object.
                            apiCallBack.initFinish(jsonObject.toString());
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

            @Override
            public void onFail(String code, final String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                showDialog("提示", "融合服务器登录接口：" + message);
            }
        });

    }

    /**
     * Confirm dismisses the dialog and reruns init with the stored activity, init bean and
     * callback. Each error shown through here is therefore a retry of the whole permission, config
     * and login flow.
     */
    private void showDialog(String title, String message) {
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
    public void initApplication(Application application) {
        super.initApplication(application);
        // Each meta-data value is used only from the character after its first underscore.
        String xmAppidKey = ChannelUtil.getMetaData(application, "XIAO_MIAPP_ID");
        String xmAppkeyKey = ChannelUtil.getMetaData(application, "XIAO_MI_APP_KEY");

        // The SDK is chosen by what is on the classpath, before the server's is_online flag is
        // known. Login and pay later choose their SDK by is_online, so the two choices need to
        // agree.
        if (isXiaomiSdkPresent()) {
            //已集成小米网游SDK
            if (!TextUtils.isEmpty(xmAppidKey) && !TextUtils.isEmpty(xmAppkeyKey)) {
                // For example, "ab_12345" yields "12345". With no underscore, indexOf returns -1,
                // the start becomes 0 and the whole value is kept.
                String appId = xmAppidKey.substring((xmAppidKey.indexOf("_") + 1));
                String appKey = xmAppkeyKey.substring((xmAppkeyKey.indexOf("_") + 1));
                MiAppInfo appInfo = new MiAppInfo();
                appInfo.setAppId(appId);
                appInfo.setAppKey(appKey);
                //小米渠道的sdk初始化
                MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {
                    @Override
                    public void finishInitProcess(List<String> resultList, int resultCode) {
                        LogUtils.d("小米网游SDK初始化成功!");
                    }

                    @Override
                    public void onMiSplashEnd() {
                        LogUtils.d("小米闪屏页结束回调!");
                    }
                });
            }
        } else {
            //未集成小米网游SDK时使用单机SDK
            if (!TextUtils.isEmpty(xmAppidKey) && !TextUtils.isEmpty(xmAppkeyKey)) {
                String appId = xmAppidKey.substring((xmAppidKey.indexOf("_") + 1));
                String appKey = xmAppkeyKey.substring((xmAppkeyKey.indexOf("_") + 1));
                // Stand-alone init reports only through log lines, and no field is set from its
                // result.
                HyDJ.init(application, appId, appKey, new InitCallback() {
                    @Override
                    public void onInitCompleted() {
                        LogUtils.d("小米渠道单机SDK初始化成功!");
                    }

                    @Override
                    public void onInitFail(String message) {
                        LogUtils.d("小米渠道单机SDK初始化失败!");
                    }
                });
            }
        }
    }


    @Override
    public void pay(final Activity activity, final CommonPayInfoBean payInfo) {
        // A blocked channel makes pay return silently, with no toast and no callback.
        if (ChannelChecker.isBlocked()) {
            return;
        }

        // The server creates the order first. Its response supplies the order id, amount and names
        // that either channel SDK needs.
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfo);
        payRequest.request(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    JSONObject jsonObject = null;
                    // The same isOnline flag that chose the login path picks the payment SDK:
                    // stand-alone orders go through HyDJ and online ones through MiCommplatform.
                    if (isOnline == 0) {
                        jsonObject = new JSONObject(message);
                        final String orderId = jsonObject.getString("order_id");
                        final String money = jsonObject.getString("amount");
                        final String productName = jsonObject.getString("product_name");
                        // 2为支付宝，3为QQ钱包，其余为微信
                        switch (payInfo.getPayType()) {
                            // Java matches case 3 by its label even though default is written
                            // before it, so payType 3 still reaches qqPay. The break after default
                            // keeps it from falling into case 3.
                            case 2:
                                final FeePurchase aliPurchase = new FeePurchase();
                                aliPurchase.setCpOrderId(orderId);
                                aliPurchase.setFeeValue(money);
                                aliPurchase.setDisplayName(productName);
                                HyDJ.getInstance().aliPay(activity, aliPurchase, new PayResultCallback() {
                                    @Override
                                    public void onError(int code, String msg) {
                                        LogUtils.e("code = " + code + ", msg = " + msg);
                                        // Errors only show a toast; the game's callback is not
                                        // told of the failure.
                                        ToastUtil.makeText(activity, msg + ":" + code, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onSuccess(String orderInfo) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            // cp_order_id carries the string HyDJ hands back, next
                                            // to the server's own order id.
                                            object.put("order_id", orderId);
                                            object.put("cp_order_id", orderInfo);
                                            apiCallBack.payComplete(object.toString());
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                    }
                                });
                                break;
                            default:
                                final FeePurchase wechatPurchase = new FeePurchase();
                                wechatPurchase.setCpOrderId(orderId);
                                wechatPurchase.setFeeValue(money);
                                wechatPurchase.setDisplayName(productName);
                                HyDJ.getInstance().wxPay(activity, wechatPurchase, new PayResultCallback() {
                                    @Override
                                    public void onError(int code, String msg) {
                                        LogUtils.e("code = " + code + ", msg = " + msg);
                                        ToastUtil.makeText(activity, msg + ":" + code, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onSuccess(String orderInfo) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("order_id", orderId);
                                            object.put("cp_order_id", orderInfo);
                                            apiCallBack.payComplete(object.toString());
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                    }
                                });
                                break;
                            case 3:
                                final FeePurchase qqPurchase = new FeePurchase();
                                qqPurchase.setCpOrderId(orderId);
                                qqPurchase.setFeeValue(money);
                                qqPurchase.setDisplayName(productName);
                                HyDJ.getInstance().qqPay(activity, qqPurchase, new PayResultCallback() {
                                    @Override
                                    public void onError(int code, String msg) {
                                        LogUtils.e("code = " + code + ", msg = " + msg);
                                        ToastUtil.makeText(activity, msg + ":" + code, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onSuccess(String orderInfo) {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("order_id", orderId);
                                            object.put("cp_order_id", orderInfo);
                                            apiCallBack.payComplete(object.toString());
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                    }
                                });
                                break;
                        }
                    } else {
                        jsonObject = new JSONObject(message);
                        final String orderId = jsonObject.getString("order_id");
                        // callback_info is passed through unchanged as the cp user info.
                        String cpUserInfo = jsonObject.getString("callback_info");
                        String amount = jsonObject.getString("amount");
                        // amount is parsed as an integer and divided by 100 with integer division,
                        // so "600" gives 6 and "650" also gives 6. A non-numeric amount throws
                        // NumberFormatException, which the catch below turns into the parse-error
                        // toast.
                        int money = Integer.parseInt(amount);
                        MiBuyInfo miBuyInfo = new MiBuyInfo();
                        miBuyInfo.setCpOrderId(orderId);
                        miBuyInfo.setCpUserInfo(cpUserInfo);
                        miBuyInfo.setAmount(money / 100);
                        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int code) {
                                // Only code 0 reaches payComplete, and it carries just order_id.
                                // -18006 returns silently, and every other code only shows a
                                // toast.
                                switch (code) {
                                    case 0: // 支付成功
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("order_id", orderId);
                                            apiCallBack.payComplete(object.toString());
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                        break;
                                    case -18004: // 取消支付
                                        ToastUtil.makeText(activity, "取消支付", Toast.LENGTH_SHORT).show();
                                        break;
                                    case -18003: // 支付失败
                                        ToastUtil.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                                        break;
                                    case -18006: // 支付操作正在进行中
                                        break;
                                    default:
                                        ToastUtil.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtil.makeText(activity, "数据解析错误，无法唤起支付收银台!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void init(final Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callBack) {

        // Everything below runs only after the base class reports permissions granted; the config
        // request is the first step of the flow.
        super.init(activity, initBean, callBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                final ConfigRequest configRequest = new ConfigRequest();
                configRequest.request(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            final JSONObject jsonObject = new JSONObject(message);
                            // The config is handed to the base class before the required-key
                            // checks below, so it is saved even when a later getInt throws.
                            saveConfig(jsonObject);
                            applyExtraConfig(jsonObject);

                            // 缺少package_cfg时抛出异常
                            jsonObject.getJSONObject("package_cfg");
                            isOnline = jsonObject.getInt("is_online");            //游戏是否为 单机模式（isOnline为0），还是 网游模式（isOnline为1）
                            // getInt throws JSONException for any missing key, sending control to
                            // the retry dialog. real_name_option uses optInt, so a missing value
                            // becomes 0.
                            isServer = jsonObject.getInt("is_server");
                            isRole = jsonObject.getInt("is_role");
                            adStatus = jsonObject.getInt("ad_status");            //是否开启广告（adStatus为1）
                            onlineTimeRule = jsonObject.getInt("online_time_rule");
                            realNameOption = jsonObject.optInt("real_name_option");

                            if (adStatus == 1) {
                                // expand is required only when ads are on. The ad_cfg strings come
                                // from optString, which yields an empty string for an absent key.
                                adExpand = jsonObject.getInt("expand");
                                JSONObject adCfg = jsonObject.optJSONObject("ad_cfg");
                                String adAppId = adCfg.optString("app_id");
                                String appToken = adCfg.optString("app_token");
                                String adAppKey = adCfg.optString("app_key");
                                // An empty key or token is replaced by a fixed string before
                                // initSdk, while the app id is passed exactly as read.
                                adAppKey = TextUtils.isEmpty(adAppKey) ? "fake_app_key" : adAppKey;
                                final String adAppToken = TextUtils.isEmpty(appToken) ? "fake_app_token" : appToken;

                                // The helper is built on the stored activity field and assigned
                                // before its init finishes. showAd therefore relies on sceneMap,
                                // not adHelper, to know that init succeeded.
                                adHelper = new MimoAds(XiaomiChannel.this.activity);
                                adHelper.initSdk(adAppId, adAppKey, adAppToken, new MimoAds.SdkInitListener() {
                                    @Override
                                    public void onSdkInitFailed() {
                                        LogUtils.e("小米渠道广告初始化失败");
                                    }

                                    @Override
                                    public void onSdkInitSuccess() {
                                        LogUtils.d("广告初始化成功");
                                        //初始化成功后获取后台配置的广告场景
                                        if (jsonObject.has("scene_cfg")) {
                                            try {
                                                final JSONArray sceneCfg = jsonObject.getJSONArray("scene_cfg");
                                                // The map is assigned before the loop, so a JSON
                                                // error part-way through keeps the scenes already
                                                // parsed. A repeated cp_scene_id replaces the
                                                // earlier entry.
                                                sceneMap = new HashMap<>();
                                                for (int i = 0; i < sceneCfg.length(); i++) {
                                                    JSONObject object = sceneCfg.getJSONObject(i);
                                                    String cpSceneId = object.getString("cp_scene_id");
                                                    String mimoSceneId = object.getString("scene_id");
                                                    String type = object.getString("ad_type");
                                                    int orientation = object.getInt("orientation");

                                                    CommonSceneBean scene = new CommonSceneBean();
                                                    scene.setSceneId(mimoSceneId.trim());
                                                    scene.setType(type);
                                                    scene.setCpSceneId(cpSceneId.trim());
                                                    scene.setOrientation(orientation);
                                                    // The key is the raw cp_scene_id while the bean
                                                    // keeps trimmed ids, so showAd must pass the id
                                                    // exactly as the server sent it.
                                                    sceneMap.put(cpSceneId, scene);
                                                }
                                            } catch (JSONException e) {
                                                ToastUtil.makeText(activity, "解析广告参数失败，联系服务端技术人员！", Toast.LENGTH_SHORT).show();
                                                LogUtils.e(e);
                                            }
                                        }
                                    }
                                });
                            }

                            // Login starts only through onCancel, after the config has been
                            // applied.
                            beforeLogin(new CancelCallback() {
                                @Override
                                public void onCancel() {
                                    // 获取上一次登录的渠道userId,如果没有则随机生成一个
                                    if (isOnline == 0) {
                                        LogUtils.d("后台配置游戏类型开关为：单机模式");

                                        // Stand-alone mode reuses the saved channel id or, on
                                        // first run, makes one from a random UUID. The token is a
                                        // fresh random UUID on each login.
                                        HyDJ.getInstance().onMainActivityCreate(XiaomiChannel.this.activity);
                                        channelUserId = (String) SPUtils.get(XiaomiChannel.this.activity, "channel_user_id_key", "0");
                                        if (channelUserId.equals("0")) {
                                            channelUserId = UUID.randomUUID().toString();
                                        }
                                        commonUserId = (String) SPUtils.get(XiaomiChannel.this.activity, "common_user_id_key", "0");

                                        String token = UUID.randomUUID().toString();
                                        requestLoginVerify(token);

                                    } else {
                                        LogUtils.d("后台配置游戏类型开关为：网游模式");

                                        // In online mode, the Mi account uid becomes the channel
                                        // id and its session id becomes the token sent for
                                        // verification.
                                        MiCommplatform.getInstance().onMainActivityCreate(XiaomiChannel.this.activity);
                                        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                                            @Override
                                            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                                                // -18006 returns without action, and -12 finishes
                                                // the activity and kills the process. -102 and any
                                                // unknown code show the retry dialog.
                                                switch (code) {
                                                    case 0: // 登录成功
                                                        channelUserId = accountInfo.getUid();
                                                        commonUserId = (String) SPUtils.get(XiaomiChannel.this.activity, "common_user_id_key", "0");

                                                        String token = accountInfo.getSessionId();
                                                        requestLoginVerify(token);
                                                        break;
                                                    case -18006: // 登录操作正在进行中
                                                        LogUtils.d("登录操作正在进行中");
                                                        break;
                                                    case -12: // 取消登录
                                                        LogUtils.d("取消登录");
                                                        activity.finish();
                                                        android.os.Process.killProcess(android.os.Process.myPid());
                                                        break;
                                                    case -102: // 登录失败
                                                        showDialog("提示", "小米渠道网游SDK登陆失败!");
                                                        break;
                                                    default:    //登录失败
                                                        LogUtils.d("登录失败");
                                                        showDialog("提示", "小米渠道网游SDK登陆失败:" + code);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // A missing package_cfg or any missing required int key ends here and
                            // offers a full init retry.
                            LogUtils.e(e);
                            showDialog("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        // A failed config request shows the server message in a dialog whose
                        // confirm reruns init.
                        showDialog("提示", "融合服务器初始化接口：" + message);
                    }

                });
            }
        });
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
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {
    }

    /**
     * These four forward straight to the base class with no channel work, and the activity
     * argument is not used.
     */
    @Override
    public void submitExtra(Activity activity, String data) {
        super.submitExtraData(data);
    }

    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean payInfo) {
        super.savePayInfo(payInfo);
    }

    @Override
    public void submitRebate(Activity activity, CommonRebateBean rebateBean) {
        super.submitRebate(rebateBean);
    }

    @Override
    public void submitExtraPair(Activity activity, String eventName, String data) {
        super.submitExtraPairData(eventName, data);
    }

    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean roleBean) {
        // The role is saved in the base class before the report. The report sends whatever ids the
        // last login set, or the values they hold if no login has finished.
        super.saveRoleInfo(roleBean);

        RoleReportRequest roleReportRequest = new RoleReportRequest();
        roleReportRequest.setRole(roleBean);
        roleReportRequest.setChannelUserId(channelUserId);
        roleReportRequest.setCommonUserId(commonUserId);
        roleReportRequest.request(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                LogUtils.d("角色登录打点成功");
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                // A failure shows its toast on the stored activity field rather than on the
                // activity argument.
                ToastUtil.makeText(XiaomiChannel.this.activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getSdkVersion(Activity activity) {
        // Fixed version of this fusion layer, separate from the channel SDK version that
        // getChannelSdkVersion returns.
        return "2.7.14";
    }

    @Override
    public void showAd(final Activity activity, final String cpSceneId, int rewardCount, int playTime, int maxCount, int videoDuration) {
        // A blocked channel returns silently, before any toast.
        if (ChannelChecker.isBlocked()) {
            return;
        }

        //初始化成功后才展示广告
        if (sceneMap == null || sceneMap.size() <= 0 || adHelper == null) {
            // sceneMap is filled only after ad init succeeds. This guard therefore also covers ads
            // switched off, a failed ad init, an empty scene list and a config without scene_cfg.
            ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
            return;
        }

        CommonSceneBean sceneBean = sceneMap.get(cpSceneId);
        if (sceneBean != null) {
            // The helper is shared, so the scene, ids, role, ad type, reward values and callback
            // are set again on every call before showing.
            adHelper.setScene(sceneBean);
            adHelper.setAdPlacement(channelUserId);
            adHelper.setAdId(commonUserId);
            adHelper.setRole(roleBean);
            adHelper.setAdType(adExpand);
            adHelper.setRewardCount(rewardCount);
            adHelper.setPlayTime(playTime);
            adHelper.setApiCallBack(apiCallBack);
            // The pre-ad report is fire-and-forget: the ad is shown right away, and the report's
            // result is only logged.
            AdReportRequest adReportRequest = new AdReportRequest();
            adReportRequest.setChannelUserId(channelUserId);
            adReportRequest.setCommonUserId(commonUserId);
            adReportRequest.setExpand(adExpand);
            adReportRequest.setRole(roleBean);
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
            // 1为激励视频，2为插屏，4为横幅
            if (sceneBean.getType().equals("1")) {
                adHelper.showRewardVideo(sceneBean.getSceneId());
            } else if (sceneBean.getType().equals("2")) {
                adHelper.showInterstitial(sceneBean.getSceneId());
            } else if (sceneBean.getType().equals("4")) {
                adHelper.showBanner(sceneBean.getSceneId());
            } else {
                // The type is compared as a string, so any value other than "1", "2" or "4" only
                // shows this toast.
                ToastUtil.makeText(activity, "不存在该类型的广告，请确认后台配置场景ID是否正确!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // An unknown cpSceneId only shows a toast; the helper is not touched and apiCallBack
            // is not called.
            ToastUtil.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系ExampleCo技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These lifecycle hooks do no channel work. Among the lifecycle methods here, only onCreate
     * and onDestroy act.
     */
    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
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
}
