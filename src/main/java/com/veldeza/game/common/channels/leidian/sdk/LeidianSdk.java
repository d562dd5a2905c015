/*
 * Connects the game's common channel interface to the LdSdkManger channel SDK and to a fusion
 * backend reached through request classes. init runs a chain: a permission step, a config request
 * whose JSON fills inherited flags and this class's ad settings, then channel init and the channel
 * login view. A successful login goes through LoginRequest and checkRealName and ends in
 * apiCallBack.initFinish or changeAccount. pay and submitRoleInfo first call the backend and then
 * hand the server's values to the channel SDK. Shared state runs through inherited fields
 * (activity, apiCallBack, channelUserId, commonUserId, roleBean), so ads and role reports depend
 * on init, login and submitRoleInfo having run first.
 */
package com.veldeza.game.common.channels.leidian.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.channels.ysdk.login.GdtRewardVideo;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.CancelCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.event.AdEventBus;
import com.veldeza.game.common.sdk.event.AdEventListener;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.ConfigRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.entity.CommonAdConfigBean;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most lifecycle hooks go to the channel SDK's float view and release calls. The rest are empty or
 * call BaseSdk helpers; the dialogs and callbacks here read BaseSdk's activity field, not their
 * own parameters.
 */
public class LeidianSdk extends BaseSdk implements ChannelSdkApi {
    /*广告状态（1 开放广告）*/
    private int adStatus;
    /*广告配置中的 expand 参数*/
    private int expand;

    /*广告*/
    private ArrayList<CommonAdConfigBean> adConfigs;
    /**
     * Index into adConfigs of the ad platform showAd is trying now. showAd resets it to 0, and its
     * error listener moves it on to the next platform.
     */
    private int adIndex;

    //广告
    private GdtRewardVideo tencentAd;

    /**
     * The channel exit view decides whether the game ends. This method only opens it, so the
     * caller gets true whatever the user picks.
     */
    @Override
    public boolean exitGame(final Activity activity) {
        LdSdkManger.getInstance().showExitView(activity, new ExitCallBack() {
            @Override
            public void onFinish(int code, String msg) {
                // Only code 0 finishes the activity and kills the process. Any other code closes
                // the view and the game keeps running.
                if (code == 0) {
                    // 退出游戏
                    activity.finish();
                    // 关闭进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        // Returned at once, before the user answers, so the caller treats exit as handled by the
        // channel.
        return true;
    }

    @Override
    public void showUserCenter(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the fusion uuid that showLogin stores after a successful login. Before any login it
     * returns the default "0".
     */
    @Override
    public String getUserId(Activity context) {
        return (String) SPUtils.get(context, "common_user_id_key", "0");
    }

    @Override
    public void onResume(Activity activity) {
        // Paired with onPause, which hides the same float view, so it shows only while the
        // activity is in the foreground.
        LdSdkManger.getInstance().showFloatView(activity);
    }

    @Override
    public void onCreate(Activity context) {
        super.onCreate();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Frees the channel SDK's resources for this activity. Channel calls after this are not
        // expected to work.
        LdSdkManger.getInstance().DoRelease(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LdSdkManger.getInstance().hideFlowView(activity);
    }

    @Override
    public void onLogout(Activity context) {
        super.onLogout();
    }

    @Override
    public void showNotOpen(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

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

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {

    }

    /**
     * Used after a fusion login failure or bad login data. Confirming reopens the channel login as
     * a first login (isSwitch false), so a later success reports initFinish.
     */
    private void showLoginDialog(String title, String message) {
        MessageDialog dialog = new MessageDialog(activity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLogin(false);
            }
        });
        dialog.show();
    }

    /**
     * Confirming re-runs init from the start with the stored activity, initBean and apiCallBack:
     * permissions, the config request, channel init and login. This covers config failure, bad
     * config JSON, a nonzero channel init code and a failed real-name check.
     */
    private void showRetryDialog(String title, String message) {
        MessageDialog dialog = new MessageDialog(activity, title, message);
        dialog.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                init(activity, initBean, apiCallBack);
            }
        });
        dialog.show();
    }

    @Override
    public String getSdkVersion(Activity activity) {
        // Returns a fixed string. Nothing here asks the channel SDK for it.
        return "2.7.14";
    }

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        // Kept in the inherited field after the base setup, so later code can use the Application
        // without the activity.
        this.application = application;
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStop(Activity context) {
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        // Returns null, so callers must handle a missing channel SDK version.
        return null;
    }

    @Override
    public void submitExtra(Activity activity, String extraInfo) {
        super.submitExtraData(extraInfo);
    }

    /**
     * Each step starts only from the success callback of the one before it. A failure at any step
     * ends in showRetryDialog, and the retry replays the whole chain.
     */
    @Override
    public void init(final Activity activity, CommonInitBean initBean, CommonSDKApiCallBack apiCallBack) {
        // 渠道配置
        super.init(activity, initBean, apiCallBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                //配置获取
                ConfigRequest request = new ConfigRequest();
                // Passes the inherited activity field, not the parameter. The inner callbacks use
                // the field the same way.
                request.request(LeidianSdk.this.activity, new RequestCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        // The server's failure message goes straight into the dialog, and
                        // confirming restarts init.
                        showRetryDialog("提示", message);
                    }

                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("code = " + code + ",message = " + message);

                        try {
                            // Keys read with get* are required: a missing one throws
                            // JSONException, which the catch below turns into a retry dialog. Keys
                            // read with opt* fall back to 0 or null instead.
                            JSONObject jSONObject = new JSONObject(message);

                            // Both inherited helpers get the full response before this method
                            // reads its own fields from it.
                            saveConfig(jSONObject);
                            applyExtraConfig(jSONObject);

                            // Required, even though its values are used only later when the
                            // channel is initialised.
                            JSONObject packageCfg = jSONObject.getJSONObject("package_cfg");
                            // isOnline, isServer and isRole are inherited flags. An is_online of 0
                            // selects standalone mode and any other value online mode, as the log
                            // lines show.
                            isOnline = jSONObject.getInt("is_online");
                            isServer = jSONObject.getInt("is_server");
                            isRole = jSONObject.getInt("is_role");
                            if (isOnline == 0) {
                                LogUtils.d("后台配置游戏类型开关为：单机模式");
                            } else {
                                LogUtils.d("后台配置游戏类型开关为：网游模式");
                            }

                            // online_time_rule is required and read with getInt. real_name_option
                            // below is optional and defaults to 0, which leaves real-name checks
                            // on.
                            onlineTimeRule = jSONObject.getInt("online_time_rule");
                            //是否开放实名认证0=开放实名认证，1=不开放实名
                            realNameOption = jSONObject.optInt("real_name_option");

                            //广告
                            adStatus = jSONObject.optInt("ad_status");
                            // ad_config is optional. Without it adConfigs stays null, and showAd
                            // with adStatus 1 then shows the init-failure toast.
                            JSONObject adConfig = jSONObject.optJSONObject("ad_config");
                            if (adConfig != null) {
                                expand = adConfig.optInt("expand");
                                JSONArray platforms = adConfig.optJSONArray("platforms");
                                if (platforms != null) {
                                    // A new list on each config response, so a retry replaces the
                                    // platforms instead of adding to them.
                                    adConfigs = new ArrayList<>();
                                    for (int index = 0; index < platforms.length(); index++) {
                                        CommonAdConfigBean adInfoBean = new CommonAdConfigBean();
                                        JSONObject platform = platforms.optJSONObject(index);
                                        // ad_config_id picks the platform branch here and in
                                        // playAd. optInt gives 0 when the key is absent.
                                        int adConfigId = platform.optInt("ad_config_id");
                                        String appId = platform.optString("app_id");
                                        JSONArray jsonArray = platform.optJSONArray("scene_cfg");

                                        //角色场景
                                        Map<String, CommonSceneBean> sceneBeans = new HashMap<>();
                                        //冷启动场景
                                        List<String> coldSceneIds = new ArrayList<>();

                                        // A platform without scene_cfg gets an empty map. playAd
                                        // then finds no scene for any cp scene id and shows the
                                        // not-found toast.
                                        if (jsonArray != null) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // Every scene field is required. One missing key
                                                // throws, and the whole init goes to the retry
                                                // dialog.
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                String cpSceneId = object.getString("cp_scene_id");
                                                String sceneId = object.getString("scene_id");
                                                String adType = object.getString("ad_type");
                                                String adUrl = object.getString("ad_url");
                                                String adClickUrl = object.getString("ad_click_url");
                                                CommonSceneBean sceneBean = new CommonSceneBean();
                                                sceneBean.setSceneId(sceneId);
                                                sceneBean.setType(adType);
                                                sceneBean.setCpSceneId(cpSceneId);
                                                sceneBean.setAdUrl(adUrl);
                                                sceneBean.setAdClickUrl(adClickUrl);
                                                // Keyed by cp_scene_id, the id the game passes to
                                                // showAd. A repeated cp_scene_id keeps only the last
                                                // entry.
                                                sceneBeans.put(cpSceneId, sceneBean);
                                                // Type "1" scenes are collected once per scene_id
                                                // for preloading. Example: entries (cp A, scene 10,
                                                // type 1) and (cp B, scene 10, type 1) give the map
                                                // keys A and B but the coldSceneIds list [10].
                                                if (adType.equals("1") && !coldSceneIds.contains(sceneId)) {
                                                    //冷启动
                                                    coldSceneIds.add(sceneId);
                                                }
                                            }
                                        }
                                        adInfoBean.setSceneBeans(sceneBeans);
                                        adInfoBean.setAdConfigId(adConfigId);
                                        adInfoBean.setAppId(appId);
                                        adConfigs.add(adInfoBean);

                                        // Only platform id 3 builds an ad object; ids 0 to 2 just
                                        // log. If several id-3 platforms appear, tencentAd holds
                                        // the one read last.
                                        switch (adConfigId) {
                                            case 0:
                                                LogUtils.d("使用Acme广告");
                                                break;
                                            case 1:
                                                LogUtils.d("使用yomob广告");
                                                break;
                                            case 2:
                                                LogUtils.d("使用穿山甲广告");
                                                break;
                                            case 3:
                                                LogUtils.d("使用腾讯广告");
                                                // Built with this platform's app_id and preloads
                                                // only the type "1" scene ids gathered above.
                                                tencentAd = new GdtRewardVideo(LeidianSdk.this.activity, appId);
                                                tencentAd.preload(coldSceneIds);
                                                break;
                                        }

                                    }
                                }


                            }


                            // These four package_cfg values are required. A missing one throws
                            // before channel init starts and leads to the retry dialog.
                            final String gameId = packageCfg.getString("game_id");
                            final String channelId = packageCfg.getString("channel_id");
                            final String sunChannelId = packageCfg.getString("sun_channel_id");
                            final String appSecret = packageCfg.getString("app_secret");

                            // The Leidian init uses values from package_cfg. A zero result code
                            // goes straight to the first login (isSwitch false). Any other code
                            // offers a retry of the whole init chain.
                            beforeLogin(new CancelCallback() {
                                // Channel init runs only when beforeLogin calls this onCancel. The
                                // final locals above carry the package values into it.
                                @Override
                                public void onCancel() {
                                    /*初始化*/
                                    LdInfo initInfo = new LdInfo();
                                    initInfo.gameId = gameId;    //雷电提供给游戏方的gameid
                                    initInfo.channel = channelId; //主渠道号
                                    initInfo.sunChannel = sunChannelId; //子渠道号
                                    initInfo.appSecret = appSecret; //应用秘钥
                                    // This call passes the final activity parameter from init,
                                    // while the other calls here use the inherited field.
                                    LdSdkManger.getInstance().init(activity, initInfo, new InitCallBack() {
                                        @Override
                                        public void callback(int code, String msg) {
                                            LogUtils.d("demo:初始化返回--code: " + code + " ,desc: " + msg);
                                            if (code == 0) {
                                                showLogin(false);
                                            } else {
                                                showRetryDialog("提示", "渠道：code = " + code + ",desc = " + msg);
                                            }
                                        }
                                    });
                                }
                            });

                        } catch (JSONException e) {
                            LogUtils.e(e);
                            showRetryDialog("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean payInfo) {
        super.savePayInfo(payInfo);
    }

    @Override
    public void submitRebate(Activity activity, CommonRebateBean rebateInfo) {
        super.submitRebate(rebateInfo);
    }

    @Override
    public void submitExtraPair(Activity activity, String key, String value) {
        super.submitExtraPairData(key, value);
    }

    /**
     * When ChannelChecker blocks, the method returns with no toast and no callback to the game.
     */
    @Override
    public void pay(final Activity activity, CommonPayInfoBean payInfo) {
        if (ChannelChecker.isBlocked()) {
            return;
        }

        // The order is created on the fusion server with the ids set at login. The channel charge
        // view opens only after the server answers.
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(payInfo);
        payRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    // order_id, cp_product_id, amount and the role and server fields are required.
                    // product_name and product_desc default to empty strings. Any exception shows
                    // the order toast, and the game gets no payComplete.
                    JSONObject jsonObject = new JSONObject(message);
                    final String orderId = jsonObject.getString("order_id");
                    String cpProductId = jsonObject.getString("cp_product_id");
                    String subject = jsonObject.optString("product_name");
                    String body = jsonObject.optString("product_desc");
                    String totalFee = jsonObject.getString("amount");
                    String roleId = jsonObject.getString("role_id");
                    String roleName = jsonObject.getString("role_name");
                    String serverId = jsonObject.getString("server_id");
                    String serverName = jsonObject.getString("server_name");

                    // Built from the server's order response, not from the game's payInfo
                    // parameter, which it hides inside this callback.
                    LdPayInfo payInfo = new LdPayInfo();
                    payInfo.orderId = orderId;//商家订单号
                    payInfo.amount = totalFee;     //金额
                    payInfo.productId = cpProductId;  //商品ID
                    payInfo.productDesc = body;//商品描述
                    payInfo.productName = subject;//商品名称
                    payInfo.roleId = roleId;        //角色ID
                    payInfo.roleName = roleName;      //角色名称
                    payInfo.serverId = serverId;      //区服ID

                    payInfo.serverName = serverName;    //区服名称

                    // The channel's desc is shown as a toast for every result code. Only code 0
                    // reaches apiCallBack.payComplete, with the server's order_id.
                    LdSdkManger.getInstance().showChargeView(activity, payInfo, new PayCallback() {
                        @Override
                        public void callback(int code, String uid, String timestamp, String sign, String desc) {
                            LogUtils.d("code:" + code + " uid: " + uid + " timestamp " + timestamp + " decs " + desc);
                            ToastUtil.makeText(activity, desc, Toast.LENGTH_SHORT).show();

                            if (code == 0) {
                                try {
                                    JSONObject jSONObject = new JSONObject();
                                    jSONObject.put("code", code);
                                    jSONObject.put("order_id", orderId);
                                    jSONObject.put("msg", desc);
                                    apiCallBack.payComplete(jSONObject.toString());
                                } catch (JSONException e) {
                                    LogUtils.e(e);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtil.makeText(activity, "服务器返回数据异常，无法获取订单号!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * isSwitch only picks the final callback: false reports initFinish, true reports
     * changeAccount. Init calls it with false; the channel's code 2 calls it with true.
     */
    private void showLogin(final boolean isSwitch) {

        LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
            @Override
            public void callback(int code, String uid, String timestamp, String sign, String desc) {
                // 登录签名属于凭证，不写入日志
                LogUtils.d("demo:登录返回" +
                        "--\n" +
                        "code:" + code + "\n" +
                        "uid: " + uid + "\n" +
                        "timestamp:" + timestamp + "\n" +
                        "sign:***\n" +
                        "desc:" + desc);

                // Needs both code 0 and a non-empty uid. Code 2 is handled below, and any other
                // code does nothing.
                if (code == 0 && !TextUtils.isEmpty(uid)) {

                    // For now channelUserId holds the channel uid and commonUserId the last stored
                    // uuid ("0" on first login). The channel sign is sent to the fusion server as
                    // the token.
                    LeidianSdk.this.channelUserId = uid;
                    commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");
                    LoginRequest request = new LoginRequest();
                    request.setChannelUserId(LeidianSdk.this.channelUserId);
                    request.setCommonUserId(commonUserId);
                    request.setToken(sign);
                    request.request(activity, new RequestCallback() {
                        @Override
                        public void onFail(String loginFailCode, String loginFailMessage) {
                            LogUtils.e("code = " + loginFailCode + ",message = " + loginFailMessage);
                            // Confirming this dialog reopens the channel login view rather than
                            // restarting init.
                            showLoginDialog("提示",
                                    "融合服务器登录接口：" + loginFailMessage);
                        }

                        @Override
                        public void onSuccess(String code, final String message) {
                            LogUtils.d("code = " + code + ",message = " + message);
                            // A value of 1 turns real-name verification off, as the field comment
                            // says: checkRealName then shows no dialog and goes straight on.
                            //调用实名认证
                            checkRealName(message, new AdCallback() {
                                @Override
                                public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                                    try {

                                        // An indulgence of 1 starts the anti-addiction
                                        // timer. Login finishes either way, without waiting
                                        // for it.
                                        if (indulgence == 1) {
                                            //认证弹窗
                                            startAntiAddiction();
                                        }
                                        // Runs before the fusion response is parsed, so it has
                                        // already run even when parsing fails and the login dialog
                                        // appears.
                                        onLoginChecked();

                                        JSONObject data = new JSONObject(message);
                                        // From here, channelUserId holds the fusion user_id and
                                        // commonUserId the fusion uuid, which is stored under
                                        // common_user_id_key, so getUserId and later logins
                                        // read it back.
                                        LeidianSdk.this.channelUserId = data.getString("user_id");
                                        LeidianSdk.this.commonUserId = data.getString("uuid");

                                        // Saved so getUserId and the next login send this uuid
                                        // instead of "0".
                                        SPUtils.put(activity, "common_user_id_key", commonUserId);

                                        JSONObject jSONObject = new JSONObject();
                                        jSONObject.put("code", code);
                                        jSONObject.put("data", data);
                                        // Example: after the channel returns code 2,
                                        // showLogin(true) runs, and the next successful login
                                        // reports "登录成功" to changeAccount instead of initFinish.
                                        if (isSwitch) {
                                            jSONObject.put("message", "登录成功");
                                            apiCallBack.changeAccount(jSONObject.toString());
                                        } else {
                                            jSONObject.put("message", "初始化成功");
                                            apiCallBack.initFinish(jSONObject.toString());
                                        }
                                    } catch (Exception e) {
                                        // A missing user_id or uuid lands here. The dialog reopens
                                        // the login view, and apiCallBack gets nothing for this
                                        // attempt.
                                        LogUtils.e(e);
                                        showLoginDialog("提示",
                                                "融合服务器登录接口数据异常，请联系技术人员!");
                                    }

                                }

                                @Override
                                public void onFail(String errorMessage) {
                                    // A verification failure re-runs the whole init chain,
                                    // not only the login.
                                    showRetryDialog("提示", errorMessage);
                                }
                            });


                        }
                    });

                } else if (code == 2) {
                    // Reopens the login view in switch mode, so the next success is reported as an
                    // account change.
                    showLogin(true);
                }
            }
        });
    }

    /**
     * saveRoleInfo runs first because the report and the channel call below read this.roleBean,
     * not the role parameter. The channel hears about the role only after the fusion report
     * succeeds.
     */
    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean role) {
        super.saveRoleInfo(role);
        RoleReportRequest request = new RoleReportRequest();
        request.setRole(this.roleBean);
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                // On failure the server message is shown, and enterGame is not called for this
                // role.
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("角色登录打点成功");
                LdGameInfo gameInfo = new LdGameInfo();
                // After login this is the fusion user_id set from the login response, not the uid
                // the channel returned.
                gameInfo.uid = LeidianSdk.this.channelUserId;
                gameInfo.serverId = LeidianSdk.this.roleBean.getServerId();
                gameInfo.serverName = LeidianSdk.this.roleBean.getServerName();
                gameInfo.roleId = LeidianSdk.this.roleBean.getRoleId();
                gameInfo.roleName = LeidianSdk.this.roleBean.getRoleName();
                gameInfo.roleType = LeidianSdk.this.roleBean.getProfession();

                gameInfo.level = LeidianSdk.this.roleBean.getRoleLevel();
                gameInfo.money = LeidianSdk.this.roleBean.getBalance();
                gameInfo.partyName = LeidianSdk.this.roleBean.getPartyname();

                LdSdkManger.getInstance().enterGame(activity, gameInfo, new EntryCallback() {
                    @Override
                    public void callback(int code, String msg) {
                        // The channel result is only logged. The game gets no callback either way.
                        LogUtils.d("登录角色, code(" + code + ") desc:" + msg);
                    }
                });
            }
        });


    }

    /**
     * Returns without playing when ads are off or no platform was parsed. The two toasts tell
     * these cases apart: adStatus 1 with no configs, or any other adStatus.
     */
    @Override
    public void showAd(final Activity activity, final String sceneId, final int playTimeType, final int ratio, final int rewardViewCountdown, final int closeViewDelayTime) {
        if (adStatus == 1 && adConfigs != null && adConfigs.size() > 0) {

            adIndex = 0;
            // This listener drives the fallback: each onError moves adIndex to the next platform.
            // Example: with two platforms, an error on 0 plays 1, and an error on 1 makes adIndex
            // 2, which is past size minus 1, so the last message is shown.
            AdEventBus.getInstance().register(new AdEventListener() {
                @Override
                public void onError(String message) {
                    LogUtils.e(message);
                    adIndex++;
                    if (adIndex <= adConfigs.size() - 1) {
                        playAd(activity, adIndex, sceneId, playTimeType, ratio, rewardViewCountdown, closeViewDelayTime);
                    } else {
                        ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(String message) {
                    LogUtils.d(message);
                }
            });

            // Always starts with the first configured platform.
            playAd(activity, adIndex, sceneId, playTimeType, ratio, rewardViewCountdown, closeViewDelayTime);

        } else if (adStatus == 1) {
            ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The adIndex parameter hides the field of the same name. The caller passes the field's
     * current value.
     */
    private void playAd(final Activity activity, int adIndex, final String cpSceneId, int playTimeType, int ratio, int rewardViewCountdown, int closeViewDelayTime) {
        CommonAdConfigBean adInfoBean = adConfigs.get(adIndex);
        int adConfigId = adInfoBean.getAdConfigId();
        // Looked up by the game's cp scene id in this platform's map. It is null when the platform
        // has no such scene.
        final CommonSceneBean sceneBean = adInfoBean.getSceneBeans().get(cpSceneId);

        // The pre-play report is sent even when sceneBean is null. Its result is only logged and
        // never stops playback.
        AdReportRequest reportRequest = new AdReportRequest();
        reportRequest.setChannelUserId(channelUserId);
        reportRequest.setCommonUserId(commonUserId);
        reportRequest.setRole(roleBean);
        reportRequest.setExpand(expand);
        reportRequest.setAdConfigId(adConfigId);
        reportRequest.setScene(sceneBean);
        reportRequest.request(LeidianSdk.this.activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("广告播放前：code = " + code + ", message = " + message);
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("广告播放前打点成功");
            }
        });

        // These toast branches post nothing to AdEventBus themselves, so they do not move showAd
        // on to another platform.
        if (sceneBean != null) {
            switch (adConfigId) {
                case 0:
                    LogUtils.d("后台配置使用Acme广告");
                    ToastUtil.makeText(activity, "Acme广告暂未开放!", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    LogUtils.d("后台配置使用yomob广告");
                    ToastUtil.makeText(activity, "yomob广告暂未开放!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    LogUtils.d("后台配置使用穿山甲广告");
                    ToastUtil.makeText(activity, "头条广告暂未开放!", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    LogUtils.d("后台配置使用应用宝广告");
                    showTencentAd(tencentAd, sceneBean, playTimeType, ratio);
                    break;
                default:
                    ToastUtil.makeText(activity, "播放失败：未知广告平台!", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            ToastUtil.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 展示腾讯广告
     */
    private void showTencentAd(GdtRewardVideo tencentAd, CommonSceneBean sceneBean, int playTimeType, int ratio) {
        // tencentAd is null when the config had no platform id 3. Posting an error lets showAd's
        // listener try the next platform.
        if (tencentAd == null) {
            AdEventBus.getInstance().postError("广点通广告平台初始化失败");
            return;
        }

        // Copies the scene, the two user ids, expand, roleBean and apiCallBack into the ad object
        // just before showing, so it uses the values current at this call.
        tencentAd.setScene(sceneBean);
        tencentAd.setAdPlacement(channelUserId);
        tencentAd.setAdId(commonUserId);
        tencentAd.setExpand(expand);
        tencentAd.setRole(roleBean);
        tencentAd.setApiCallBack(apiCallBack);
        // Only type "1" scenes are shown. Any other type does nothing, and nothing is posted to
        // AdEventBus.
        if (sceneBean.getType().equals("1")) {
            tencentAd.showRewardVideo(sceneBean.getSceneId());
        }
    }

}
