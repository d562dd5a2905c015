/*
 * Adapts the shared channel SDK interface to the Baidu game SDK (BDGameSDK) and the DuoKu ad SDK.
 * Startup runs in a fixed order: initApplication stores the JSON config that arrives through
 * CallbackHub in initConfig, and init hands a PermissionsGrantedCallback to the base class. That
 * callback's onGranted parses the config into the inherited flags, the ad scene map and a BaiduAds
 * instance, then calls beforeLogin. When the resulting AnnouncementCallback is cancelled, the
 * account-switch and session listeners are registered and doLogin(false) runs: Baidu login, then
 * common-server login, then the real-name check, then initFinish or changeAccount. channelUserId
 * and commonUserId are shared by login, pay, role reports and ads, and are cached under two
 * SPUtils keys.
 */
package com.veldeza.game.common.channels.baidu.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.veldeza.game.common.channels.baidu.listener.CallbackHub;
import com.veldeza.game.common.channels.baidu.listener.StringListener;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.CancelCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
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
import com.duoku.alone.ssp.DuoKuAdSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the lifecycle hooks, only resume, pause and destroy reach BDGameSDK; onStart, onStop,
 * onRestart, onActivityResult, onNewIntent and onRequestPermissionsResult do nothing.
 */
public class BaiduChannel extends BaseSdk implements ChannelSdkApi {

    /**百度初始化回调返回的配置，可为空*/
    String initConfig;

    /**
     * Created only in onGranted when ad_status is 1, so it stays null otherwise and showAd refuses
     * to play.
     */
    BaiduAds adManager;

    /**
     * Maps cp_scene_id to the scene built from scene_cfg. It is built only when ad_status is 1,
     * and it is empty when scene_cfg is absent. A repeated cp_scene_id keeps the last entry, and a
     * missing one is stored under "" because optString returns an empty string.
     */
    Map<String,CommonSceneBean> sceneMap;
    /**
     * The config's expand value, passed both to the ad manager and to the pre-play report.
     */
    int expandMode;
    /**
     * The config's ad_status; showAd plays ads only when it is 1, and it stays 0 until onGranted
     * has parsed a config.
     */
    int adStatus;
    /**
     * Scene chosen by the latest showAd call; it is overwritten even when the lookup misses and
     * yields null.
     */
    private CommonSceneBean currentScene;

    @Override
    public void submitExtra(Activity activity, String token) {
        super.submitExtraData(token);
    }

    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean roleBean) {
        // The report carries the ids current at call time, so calling this before login finishes
        // sends the pre-login values.
        super.saveRoleInfo(roleBean);

        RoleReportRequest request = new RoleReportRequest();
        request.setRole(roleBean);
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        //开始上报
        request.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                // A failure is logged and the server message is shown as a toast; nothing is
                // retried.
                LogUtils.e("code = "+code+",message = "+message);
                ToastUtil.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = "+code+",message = "+message);
                LogUtils.d("角色登录打点成功");
            }
        });
    }

    @Override
    public void pay(final Activity activity, CommonPayInfoBean payInfoBean) {
        // When ChannelChecker reports blocked, this returns without any toast and no order is
        // created.
        if(ChannelChecker.isBlocked()) return;
        // Payment takes two steps: the common server creates the order, then its reply drives
        // BDGameSDK.pay.
        PayRequest request = new PayRequest();
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.setPayInfo(payInfoBean);
        //下单
        request.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("下单失败code = "+code+",message = "+message);
                ToastUtil.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                // The order reply must be JSON with order_id, product_name and amount; getString
                // throws on any missing key, and the outer catch then shows the parse-failure
                // toast.
                LogUtils.d("下单code = "+code+",message = "+message);
                try {
                    JSONObject o = new JSONObject(message);
                    final String orderId = o.getString("order_id");
                    String productName = o.getString("product_name");
                    String amount = o.getString("amount");
                    LogUtils.d("支付金额: "+amount);
                    PayOrderInfo payOrderInfo = new PayOrderInfo();
                    payOrderInfo.setCooperatorOrderSerial(orderId);
                    payOrderInfo.setCpUid(BDGameSDK.getLoginUid());
                    // The order id is sent both as the cooperator serial and as the extra info. It
                    // is final so the payment callback can echo it back to the game.
                    payOrderInfo.setExtInfo(orderId);
                    // amount is read as whole cents, so "600" becomes 600 cents, that is 6.00
                    // units. A non-numeric amount throws NumberFormatException, which the outer
                    // catch also handles.
                    payOrderInfo.setTotalPriceCent(Long.parseLong(amount));
                    payOrderInfo.setProductName(productName);
                    payOrderInfo.setRatio(1);
                    BDGameSDK.pay(activity, payOrderInfo, null, new IResponse<PayOrderInfo>() {
                        @Override
                        public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
                            LogUtils.d(String.format("百度SDK支付结果: code:%s  result:%s ",
                                    Integer.valueOf(resultCode), resultDesc));
                            try {
                                // Only code 0 reaches the game, through payComplete, as JSON such
                                // as {"code":0,"order_id":...,"result":...}. Any other code only
                                // shows Baidu's description as a toast, so the game gets no
                                // callback for it.
                                if (resultCode == 0) {
                                    JSONObject result = new JSONObject();
                                    result.put("code",resultCode);
                                    result.put("order_id",orderId);
                                    result.put("result",resultDesc);
                                    apiCallBack.payComplete(result.toString());
                                } else {
                                    ToastUtil.makeText(activity,resultDesc,Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                LogUtils.e(e);
                                ToastUtil.makeText(activity,"百度渠道支付回调数据异常，请联系技术人员!",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtil.makeText(activity,"支付失败,数据解析异常！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        super.savePayInfo(payInfoBean);
    }

    @Override
    public void submitExtraPair(Activity activity, String key, String value) {
        super.submitExtraPairData(key, value);
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {

    }

    @Override
    public boolean exitGame(final Activity activity) {
        // Returns true on both paths. When not blocked, the activity is finished only if Baidu
        // calls onGameExit.
        if(ChannelChecker.isBlocked())return true;
        BDGameSDK.gameExit(activity, new OnGameExitListener() {
            @Override
            public void onGameExit() {
                activity.finish();
            }
        });
        return true;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Closes the floating view that doLogin shows after a successful Baidu login.
        BDGameSDK.closeFloatView(activity);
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
    public void initApplication(Application application) {
        super.initApplication(application);
        // The DuoKu ad SDK is set up in online mode with debug on before BDGameSDK, all against
        // the Application.
        DuoKuAdSDK.getInstance().initApplication(application);
        DuoKuAdSDK.getInstance().setOnline(true, application);
        DuoKuAdSDK.getInstance().setDebug(true);
        BDGameSDK.initApplication(application);

        //保存初始化返回的配置
        CallbackHub.getInstance().setListener(new StringListener() {
            @Override
            public void onResult(String json) {
                // The listener only stores the JSON, and onGranted parses it later. If the
                // listener has not fired by then, initConfig is still null and onGranted shows the
                // tip dialog instead of continuing.
                initConfig = json;
            }
        });
    }

    @Override
    public void submitRebate(Activity activity, CommonRebateBean rebateBean) {
        super.submitRebate(rebateBean);
    }

    @Override
    public void showNotOpen(Activity activity) {
        ToastUtil.makeText(activity,"暂未开放!",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void showUserCenter(Activity activity) {
        ToastUtil.makeText(activity,"暂未开放!",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        BDGameSDK.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        BDGameSDK.onPause(activity);
    }

    /**
     * Builds the dialog on the inherited activity field. Confirming dismisses it and starts a
     * fresh doLogin(false), whatever the message was, including parse failures and account-switch
     * results.
     */
    private void showTipDialog(String title,String message){
        final MessageDialog tipDialog = new MessageDialog(activity, title, message);
        tipDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                doLogin(false);

            }

        });
        tipDialog.show();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * isChangeAccount only decides which game callback gets the final result: changeAccount when
     * true, initFinish when false.
     */
    private void doLogin(final boolean isChangeAccount){
        BDGameSDK.login(activity, new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                LogUtils.d("百度SDK登录结果: code: "+resultCode+"\tresult: "+resultDesc);
                // 0 is success and -21 is a channel login failure; every other code is treated as
                // the user cancelling.
                switch (resultCode) {
                    case 0:
                        //1、展示浮标
                        BDGameSDK.showFloatView(activity);

                        // The token and uid are read from BDGameSDK right after the successful
                        // login, before any server call.
                        final String token = BDGameSDK.getLoginAccessToken();
                        String uid = BDGameSDK.getLoginUid();

                        // An empty Baidu uid falls back to the id cached by an earlier server
                        // login, or else to a random UUID. For example, with nothing cached
                        // SPUtils returns "0", so a new UUID is used for this attempt only,
                        // because the cache is written only after server success.
                        if (TextUtils.isEmpty(uid)){
                            //获取不到uid时使用缓存的uid，没有缓存则生成随机串作为uid
                            String temp_uid = (String) SPUtils.get(activity, "channel_user_id_key", "0");
                            if (temp_uid.equals("0")) {
                                temp_uid = UUID.randomUUID().toString();
                            }
                            uid = temp_uid;
                        }
                        channelUserId = uid;
                        LogUtils.d("第三方UID: "+uid);

                        // On a first login nothing is cached, so the default "0" is sent as the
                        // common id.
                        commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");

                        LoginRequest request = new LoginRequest();
                        request.setChannelUserId(uid);
                        request.setCommonUserId(commonUserId);
                        request.setToken(token);
                        request.request(activity, new RequestCallback() {
                            @Override
                            public void onFail(String code, String message) {
                                LogUtils.e("code = "+code+",message = "+message);
                                // Server failures end in a tip dialog whose confirm button starts
                                // a new login.
                                showTipDialog("提示","融合服务器登录接口："+message);
                            }

                            @Override
                            public void onSuccess(final String code, final String message) {
                                LogUtils.d("融合登录结果code = "+code+",message = "+message);

                                // realNameOption comes from real_name_option in onGranted and
                                // defaults to 0 when absent, so the official mechanism is used
                                // unless the config says 1.
                                if(realNameOption == 1){
                                    LogUtils.d("使用渠道实名机制");
                                }else {
                                    LogUtils.d("使用官方实名机制");
                                }
                                // With the channel's mechanism (1) this goes straight on, with no dialog.
                                checkRealName(message, new AdCallback() {
                                    @Override
                                    public void onFail(String errorCode) {
                                        showTipDialog("提示","融合服务器登录接口：实名认证相关数据异常！");
                                    }

                                    @Override
                                    public void onSuccess(int adStatus, int energy, String resultMessage, String resultCode) {
                                        try {
                                            // onLoginChecked runs before the server message is
                                            // parsed, so it has already run even when parsing then
                                            // fails and the tip dialog appears.
                                            onLoginChecked();
                                            JSONObject o = new JSONObject(message);
                                            // Here adStatus is the parameter passed to this
                                            // callback by checkRealName; it shadows the ad_status
                                            // field.
                                            if(adStatus == 1){
                                               startAntiAddiction();
                                            }
                                            // The server ids replace the Baidu-derived ones and
                                            // are cached, so later logins and getUserId can fall
                                            // back to them.
                                            channelUserId = o.getString("user_id");
                                            SPUtils.put(activity, "channel_user_id_key", channelUserId);
                                            commonUserId = o.getString("uuid");
                                            SPUtils.put(activity, "common_user_id_key", commonUserId);
                                            // The whole server object is wrapped under data, e.g.
                                            // {"code":...,"data":{...},"message":"..."}.
                                            JSONObject result = new JSONObject();
                                            result.put("code",code);
                                            result.put("data",o);
                                            if (isChangeAccount) {
                                                result.put("message","登录成功");
                                                apiCallBack.changeAccount(result.toString());
                                            }else {
                                                result.put("message","初始化成功");
                                                apiCallBack.initFinish(result.toString());
                                            }
                                        }catch (Exception e){
                                            LogUtils.e(e);
                                            showTipDialog("提示","融合服务器登录接口数据异常，请联系技术人员!");
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    case -21:
                        //渠道登录接口失败回调
                        showTipDialog("提示","渠道登录失败");
                        break;
                    default:
                        showTipDialog("提示","用户取消登录");
                        break;
                }
            }
        });
    }

    @Override
    public String getSdkVersion(Activity activity) {
        return "2.7.14";
    }

    @Override
    public String getUserId(Activity activity) {
        // Reads the cache, not the field, so it returns "0" until a server login has succeeded at
        // least once on this device.
        return  (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public void init(Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callback) {
        // PermissionsGrantedCallback.onGranted runs after permissions are granted, and it reads the initConfig
        // captured in initApplication.
        super.init(activity, initBean, callback, new PermissionsGrantedCallback(this,activity));
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        return "";
    }

    @Override
    public void showAd(Activity activity, String sdkAdCode, int adPosition, int placement, int m, int n) {
        // A blocked channel returns silently. After that, ad_status 1, a non-empty scene map with
        // a ready manager, and a known scene are checked in turn, and each failed check ends in a
        // toast.
        if(ChannelChecker.isBlocked()) return;
        if(adStatus == 1) {
            //检查广告配置是否已初始化
            if(sceneMap != null && sceneMap.size() > 0 && adManager != null){
                // sdkAdCode is looked up against the cp_scene_id keys built in PermissionsGrantedCallback.
                currentScene = sceneMap.get(sdkAdCode);
                // An unknown sdkAdCode still leaves null in currentScene before the toast.
                if(currentScene != null){
                    adManager.setScene(currentScene);
                    // The manager gets channelUserId through setAdPlacement and commonUserId
                    // through setAdId, while adPosition goes to setRewardCount and placement to
                    // setPlayTime.
                    adManager.setAdPlacement(channelUserId);
                    adManager.setAdId(commonUserId);
                    adManager.setAdType(expandMode);
                    adManager.setRole(roleBean);
                    adManager.setApiCallBack(apiCallBack);
                    adManager.setRewardCount(adPosition);
                    adManager.setPlayTime(placement);
                    //广告播放前打点
                    AdReportRequest request = new AdReportRequest();
                    // The pre-play report runs asynchronously and its result is only logged, so
                    // the ad starts without waiting for it.
                    request.setChannelUserId(channelUserId);
                    request.setCommonUserId(commonUserId);
                    request.setRole(roleBean);
                    request.setExpand(expandMode);
                    request.setScene(currentScene);
                    //开始上报
                    request.request(activity, new RequestCallback() {
                        @Override
                        public void onFail(String code, String message) {
                            LogUtils.e("广告播放前打点失败：code = "+code+", message = "+message);
                        }
                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("广告播放前打点成功");
                        }
                    });

                    String sceneId = currentScene.getSceneId();
                    // ad_type picks the format: "1" video, "2" interstitial, "4" banner. Any other
                    // value, including "3" or an empty string, shows the not-open toast.
                    if(currentScene.getType().equals("1")){
                        LogUtils.d("播放视频广告 ID:"+sceneId);
                        // scene_id must be a decimal integer; Integer.parseInt throws
                        // NumberFormatException otherwise, and nothing in this method catches it.
                        adManager.showVideo(Integer.parseInt(sceneId));
                    }else if(currentScene.getType().equals("2")){
                        LogUtils.d("播放静态广告 ID:"+sceneId);
                        adManager.showInterstitial(Integer.parseInt(sceneId));
                    }else if(currentScene.getType().equals("4")){
                        LogUtils.d("播放横幅广告 ID:"+sceneId);
                        adManager.showBanner(Integer.parseInt(sceneId));
                    }else {
                        ToastUtil.makeText(activity,"暂未开放!",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    ToastUtil.makeText(activity,"播放失败，"+sdkAdCode+"对应的广告不存在，请联系Nova技术人员!",Toast.LENGTH_SHORT).show();
                }
            }else {
                ToastUtil.makeText(activity,"初始化失败，无法播放广告，请联系技术人员!",Toast.LENGTH_SHORT).show();
            }
        }else {
            ToastUtil.makeText(activity,"暂未开放!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the channel and the Activity passed to init. onGranted needs the Activity to create
     * BaiduAds, and onCancel needs it for the account-switch listener.
     */
    class PermissionsGrantedCallback implements PermissionCallback {

        final BaiduChannel channel;
        Activity activity;

        PermissionsGrantedCallback(BaiduChannel channel,Activity activity){
            this.channel = channel;
            this.activity = activity;
        }

        @Override
        public void onGranted() {
            try {
                // A null or empty config skips all parsing and only shows the tip dialog, whose
                // confirm button still starts a login.
                if(!TextUtils.isEmpty(channel.initConfig)){
                    JSONObject o = new JSONObject(channel.initConfig);
                    channel.saveConfig(o);
                    channel.applyExtraConfig(o);
                    // is_online, is_server, is_role, ad_status and online_time_rule are required,
                    // because getInt throws a JSONException that the catch below handles;
                    // real_name_option falls back to 0.
                    channel.isOnline = o.getInt("is_online");
                    channel.isServer = o.getInt("is_server");
                    channel.isRole = o.getInt("is_role");
                    channel.adStatus = o.getInt("ad_status");
                    channel.onlineTimeRule = o.getInt("online_time_rule");
                    channel.realNameOption = o.optInt("real_name_option");

                    // Scenes and ads are set up only when ad_status is 1, and expand is then
                    // required as well.
                    if(channel.adStatus == 1){
                        channel.expandMode = o.getInt("expand");
                        JSONArray scene_cfg = o.optJSONArray("scene_cfg");
                        channel.sceneMap = new HashMap<>();
                        // scene_cfg is optional; when it is absent the map stays empty, and showAd
                        // reports an init failure.
                        if(scene_cfg != null){
                            for(int index=0;index<scene_cfg.length();index++){
                                JSONObject sceneObj = scene_cfg.getJSONObject(index);
                                String cpSceneId = sceneObj.optString("cp_scene_id");
                                String sceneId = sceneObj.optString("scene_id");
                                String type = sceneObj.optString("ad_type");
                                CommonSceneBean sceneBean = new CommonSceneBean();
                                sceneBean.setSceneId(sceneId);
                                sceneBean.setType(type);
                                sceneBean.setCpSceneId(cpSceneId);
                                channel.sceneMap.put(cpSceneId,sceneBean);
                            }
                        }
                        // Each onGranted call creates and initialises a new manager and a new map,
                        // replacing any earlier ones.
                        channel.adManager = new BaiduAds(activity);
                        // Login continues from the AnnouncementCallback passed to beforeLogin
                        // after this block, so a JSONException anywhere above means login never
                        // starts here.
                        channel.adManager.initSdk();
                    }

                    //注册监听、登录并获取公告
                    channel.beforeLogin(new AnnouncementCallback(this));
                }else {
                    channel.showTipDialog("提示","baidu init success,but response is null!");
                }
            } catch (JSONException e) {
                LogUtils.e(e);
                channel.showTipDialog("提示","数据解析异常，请联系技术人员!");
            }
        }

        class AnnouncementCallback implements CancelCallback {

            final PermissionsGrantedCallback initCallback;

            AnnouncementCallback(PermissionsGrantedCallback initCallback){
                this.initCallback = initCallback;
            }

            /**
             * The listeners are registered before doLogin(false), so an account switch or expired
             * session is handled from the first login onward. The announcement request follows the
             * login call.
             */
            @Override
            public void onCancel() {
                //注册悬浮窗切换账号回调
                initCallback.channel.registerAccountSwitchListener(activity);
                //注册session失效监听器
                initCallback.channel.registerSessionInvalidListener();
                initCallback.channel.doLogin(false);
                BDGameSDK.getAnnouncementInfo(initCallback.activity);
            }
        }
    }

    /**
     * 注册悬浮窗切换账号回调
     */
    final void registerAccountSwitchListener(Activity activity) {
        BDGameSDK.setSuspendWindowChangeAccountListener(activity,new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                LogUtils.d("百度账号切换: "+resultCode+"\tresult: "+resultDesc);
                // 0 means the floating window switched accounts and triggers doLogin(true), so the
                // game receives changeAccount. -20 is shown as cancelled, and -21 or any other
                // code as a login failure.
                switch (resultCode) {
                    case -21:
                        showTipDialog("提示","登录失败");
                        break;
                    case -20:
                        //取消登录
                        showTipDialog("提示","取消登录");
                        break;
                    case 0:
                        //账号切换成功，重新调用SDK登录接口
                        doLogin(true);
                        break;
                    default:
                        showTipDialog("提示","登录失败");
                        break;
                }
            }
        });
    }


    /**
     * 注册session失效回调，失效时重新登录
     */
    final void registerSessionInvalidListener() {
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // 当session失效时，会直接进入这个回调
                switch (resultCode) {
                    // 0 triggers a plain doLogin(false), so a renewed session reaches the game
                    // through initFinish rather than changeAccount. Any other code shows the raw
                    // code and description in the tip dialog, whose confirm button also retries
                    // login.
                    case 0:
                        //重新登录
                        doLogin(false);
                        break;
                    default:
                        showTipDialog("提示","resultCode = "+resultCode+",resultDesc = "+resultDesc);
                        break;
                }
            }
        });
    }
}
