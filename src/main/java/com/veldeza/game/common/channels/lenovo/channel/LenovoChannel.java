/*
 * Connects the shared BaseSdk flow to the LenovoGameApi SDK for online games and to IAppPay for
 * single-player games, and picks between them by the is_online value in the server config. init
 * runs BaseSdk's permission step, fetches the config, sets up rewarded-video ads when they are
 * enabled, and then logs in through the chosen SDK and the common server via loginWithChannel.
 * initFinish is reported only at the very end of that chain. pay, showAd and exitGame depend on
 * fields that chain fills (user ids, isOnline, the scene map and the ad objects), so they must run
 * after init has completed. Every error dialog from showDialog reruns the whole init when it is
 * confirmed.
 */
package com.veldeza.game.common.channels.lenovo.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.channels.ad.AdManager;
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
import com.iapppay.alpha.interfaces.callback.IPayResultCallback;
import com.iapppay.alpha.sdk.main.IAppPay;
import com.iapppay.alpha.sdk.main.IAppPayOrderUtils;
import com.lenovo.lsf.gamesdk.GamePayRequest;
import com.lenovo.lsf.gamesdk.IAuthResult;
import com.lenovo.lsf.gamesdk.IPayResult;
import com.lenovo.lsf.gamesdk.LenovoGameApi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LenovoChannel extends BaseSdk implements ChannelSdkApi {

    /**
     * Rewarded-video switch taken from the config's ad_status. Only the value 1 turns on scene
     * parsing and LenovoVideoAd setup.
     */
    private int adStatus;
    /**
     * Ad provider choice taken from the config's expand key, and read only when adStatus is 1. The
     * value 1 plays through LenovoVideoAd; any other value plays through AdManager in
     * playPlatformVideo.
     */
    private int adExpand;
    /**
     * Ad scenes keyed by cp_scene_id exactly as the config spells it, without trimming. It stays
     * null when ads are off, and showAd then refuses to play anything.
     */
    private Map<String, CommonSceneBean> sceneBeans;

    /**
     * The app_id from package_cfg. It is passed to IAppPay.init or to LenovoGameApi.doInit,
     * depending on isOnline.
     */
    private String appId;
    /**
     * Created only when ads are enabled. showAd requires it to be non-null even when AdManager
     * will do the playing.
     */
    private LenovoVideoAd lenovoVideoAd;
    /**
     * Replaced by a new AdManager on each platform ad play, so onDestroy closes only the latest
     * one.
     */
    private AdManager platformVideoAd;

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    @Override
    public void submitExtra(Activity activity, String extraData) {
        super.submitExtraData(extraData);
    }

    @Override
    public void setPayInfo(Activity activity, final CommonPayInfoBean payInfo) {
        super.savePayInfo(payInfo);
    }

    @Override
    public void submitRebate(Activity activity, final CommonRebateBean rebateBean) {
        super.submitRebate(rebateBean);
    }

    @Override
    public void submitExtraPair(Activity activity, String key, String value) {
        super.submitExtraPairData(key, value);
    }

    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean roleBean) {
        // Stores the role first so that later ad reports and ad objects can attach it, then
        // reports the role to the common server. A failure only logs and toasts; it is not
        // retried.
        super.saveRoleInfo(roleBean);
        RoleReportRequest request = new RoleReportRequest();
        request.setRole(roleBean);
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.request(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                LogUtils.d("角色登录打点成功");
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtil.makeText(LenovoChannel.this.activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {

    }

    @Override
    public void init(Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callBack) {
        // The channel setup runs from onGranted, which is the permission callback handed to
        // BaseSdk.init.
        super.init(activity, initBean, callBack, new PermissionCallback() {
            @Override
            public void onGranted() {
                ConfigRequest request = new ConfigRequest();
                // Fetches the merged server config. Both its failure path and its parse failures
                // end in showDialog, whose confirm button restarts init.
                request.request(LenovoChannel.this.activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, final String message) {
                        LogUtils.d("code = " + code + ",message = " + message);
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            // The generic config is saved and applied before the channel-specific
                            // keys are parsed. Those steps have therefore already run if a later
                            // getInt throws and the retry dialog appears.
                            saveConfig(jsonObject);
                            applyExtraConfig(jsonObject);
                            JSONObject packageCfg = jsonObject.getJSONObject("package_cfg");
                            //广告配置信息处理
                            adStatus = jsonObject.getInt("ad_status");
                            if (adStatus == 1) {//激励式视频开关
                                adExpand = jsonObject.getInt("expand");
                                String shenQiAppId = jsonObject.getJSONObject("ad_cfg").getString("app_id");
                                JSONArray jsonArray = jsonObject.getJSONArray("scene_cfg");
                                // Rebuilt on every init, so a retry drops scenes left over from an
                                // earlier config. If two entries share a cp_scene_id, put keeps
                                // the last one.
                                sceneBeans = new HashMap<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObject = jsonArray.getJSONObject(i);
                                    String cpSceneId = jObject.getString("cp_scene_id");
                                    String sceneId = jObject.getString("scene_id");
                                    String adType = jObject.getString("ad_type");
                                    int orientation = jObject.getInt("orientation");
                                    String adUrl = jObject.getString("ad_url");
                                    String adClickUrl = jObject.getString("ad_click_url");

                                    CommonSceneBean bean = new CommonSceneBean();
                                    bean.setSceneId(sceneId.trim());
                                    bean.setType(adType);
                                    bean.setCpSceneId(cpSceneId.trim());
                                    bean.setOrientation(orientation);
                                    bean.setAdUrl(adUrl);
                                    bean.setAdClickUrl(adClickUrl);
                                    // The map key is the raw cpSceneId, while the bean holds the
                                    // trimmed copy. A game id with surrounding spaces in the
                                    // config therefore only matches if the game passes those same
                                    // spaces.
                                    sceneBeans.put(cpSceneId, bean);
                                }

                                //广告初始化工作
                                //联想广告
                                lenovoVideoAd = new LenovoVideoAd(LenovoChannel.this.activity);
                                // Ad SDK init completes asynchronously. showVideoAd refuses to
                                // play until the init callback has set its initialized flag.
                                lenovoVideoAd.initAd(shenQiAppId);
                            }
                            // These keys are read after the ad section, so a malformed ad config
                            // stops the run before isOnline and the other switches are updated.
                            appId = packageCfg.getString("app_id");
                            isOnline = jsonObject.getInt("is_online");
                            isServer = jsonObject.getInt("is_server");
                            isRole = jsonObject.getInt("is_role");
                            onlineTimeRule = jsonObject.getInt("online_time_rule");
                            realNameOption = jsonObject.optInt("real_name_option");

                            // Login only goes ahead when beforeLogin calls onCancel.
                            beforeLogin(new CancelCallback() {
                                @Override
                                public void onCancel() {
                                    // isOnline 0 selects IAppPay with a locally made user. Any
                                    // other value goes through the LenovoGameApi auto-login.
                                    if (isOnline == 0) {
                                        LogUtils.d("后台配置游戏类型开关为：单机模式");
                                        // 爱贝初始化
                                        IAppPay.init(LenovoChannel.this.activity, appId, "999");
                                        //爱贝没有用户信息，mock
                                        channelUserId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                                        String uuid = UUID.randomUUID().toString().replace("-", "").substring(0, 32);
                                        // Reads the id saved by the last successful login, or "0"
                                        // on the first run.
                                        commonUserId = (String) SPUtils.get(LenovoChannel.this.activity, "common_user_id_key", "0");
                                        loginWithChannel(uuid);
                                    } else {
                                        //联想初始化，进行自动登录
                                        LogUtils.d("后台配置游戏类型开关为：网游模式");
                                        LenovoGameApi.doInit(LenovoChannel.this.activity, appId);
                                        // doInit must come before doAutoLogin, since the
                                        // auto-login uses the appId registered by doInit.
                                        LenovoGameApi.doAutoLogin(LenovoChannel.this.activity, new IAuthResult() {
                                            @Override
                                            public void onFinished(final boolean isLoginSuccess, final String token) {
                                                // The result is handled on the UI thread because it
                                                // updates shared fields, starts network login and
                                                // may show a dialog.
                                                LenovoChannel.this.activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (isLoginSuccess) {
                                                            // A random UUID, with its dashes kept, fills
                                                            // channelUserId until the common server's login
                                                            // reply replaces it.
                                                            channelUserId = UUID.randomUUID().toString();
                                                            commonUserId = (String) SPUtils.get(LenovoChannel.this.activity,
                                                                    "common_user_id_key", "0");
                                                            // The LenovoGameApi token is what the common server
                                                            // receives in LoginRequest.
                                                            loginWithChannel(token);
                                                        } else {
                                                            // On failure the token value is appended to the
                                                            // dialog text, and confirming the dialog retries
                                                            // init.
                                                            showDialog("提示", "联想渠道登录失败：" + token);
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (final JSONException e) {
                            // Any missing or mistyped config key ends here, and the user can only
                            // continue by confirming the dialog, which runs init again.
                            LogUtils.e(e);
                            showDialog("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFail(String code, final String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        showDialog("提示", "融合服务器初始化接口：" + message);
                    }
                });
            }
        });
    }

    /**
     * 融合服务器登录
     *
     * @param token
     */
    private void loginWithChannel(final String token) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setChannelUserId(channelUserId);
        loginRequest.setCommonUserId(commonUserId);
        loginRequest.setToken(token);
        // A successful reply first goes through BaseSdk's checkRealName. The server ids are stored
        // and initFinish is sent only when that check calls onSuccess, so the game never sees init
        // as finished before a checked login.
        loginRequest.request(activity, new RequestCallback() {
            @Override
            public void onSuccess(final String code, final String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                checkRealName(message, new AdCallback() {
                    @Override
                    public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                        try {
                            // onLoginChecked runs before the reply is parsed, so it runs even if
                            // the parsing below then fails.
                            onLoginChecked();
                            JSONObject jsonObject = new JSONObject(message);
                            // The server's uuid and user_id replace the temporary ids and are
                            // persisted. getUserId and the next init read them back from there.
                            commonUserId = jsonObject.getString("uuid");
                            channelUserId = jsonObject.getString("user_id");
                            SPUtils.put(activity, "channel_user_id_key", channelUserId);
                            SPUtils.put(activity, "common_user_id_key", commonUserId);
                            // initFinish receives an object {code, message, data}, where data is
                            // the whole login reply.
                            JSONObject json = new JSONObject();
                            json.put("code", code);
                            json.put("message", "初始化成功");
                            json.put("data", jsonObject);
                            apiCallBack.initFinish(json.toString());
                        } catch (Exception e) {
                            LogUtils.e(e);
                            showDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        showDialog("提示", msg);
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

    @Override
    public boolean exitGame(final Activity activity) {
        // Only in online mode does the channel take over exit. True means doQuit now handles it,
        // and false leaves the exit to the caller.
        if (isOnline == 1) {
            LenovoGameApi.doQuit(activity, new IAuthResult() {
                @Override
                public void onFinished(boolean isSuccess, String data) {
                    if (isSuccess) {
                        // The activity finishes and the process is ended only when doQuit reports
                        // success. Otherwise the game keeps running.
                        activity.finish();
                        System.exit(0);
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate();
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Both ad objects may be null: ads can be off, or no platform ad has been played yet.
        if (null != lenovoVideoAd) {
            lenovoVideoAd.destroy();
        }
        if (null != platformVideoAd) {
            platformVideoAd.close();
        }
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
    public void onLogout(Activity activity) {
        super.onLogout();
    }

    @Override
    public String getUserId(Activity activity) {
        // Reads the persisted common id rather than the field, so it returns "0" until a login has
        // succeeded on this device.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        // The version string follows the payment or login SDK picked by the current isOnline
        // value.
        if (isOnline == 0) {
            return "iapppay_1.0.8";
        } else {
            return "gamesdk-180709-0284";
        }
    }

    @Override
    public String getSdkVersion(Activity activity) {
        return "2.7.14";
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void showAd(final Activity activity, final String cpSceneId, final int rewardCount, final int playTime,
                          final int width, final int height) {
        // Nothing is reported or played when ChannelChecker.isBlocked returns true.
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // Requires a successful ads-enabled init: a non-empty scene map and a LenovoVideoAd,
        // whichever provider adExpand selects.
        if (null != sceneBeans && sceneBeans.size() > 0 && (null != lenovoVideoAd)) {
            CommonSceneBean commonSceneBean = sceneBeans.get(cpSceneId);
            if (null != commonSceneBean) {
                //广告展示前打点
                AdReportRequest request = new AdReportRequest();
                // A report is sent before the ad is shown, without waiting for it. Playback goes
                // ahead whether the report succeeds or fails.
                request.setChannelUserId(channelUserId);
                request.setCommonUserId(commonUserId);
                request.setExpand(adExpand);
                request.setScene(commonSceneBean);
                request.setRole(roleBean);
                request.request(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("广告播放前打点成功");
                    }

                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                    }
                });

                if (adExpand == 1) {
                    LogUtils.d("后台配置使用联想广告");
                    // The LenovoVideoAd instance is shared across calls, so every field is set
                    // again on each play before the video is requested.
                    lenovoVideoAd.setScene(commonSceneBean);
                    lenovoVideoAd.setAdPlacement(channelUserId);
                    lenovoVideoAd.setAdId(commonUserId);
                    lenovoVideoAd.setAdType(adExpand);
                    lenovoVideoAd.setRole(roleBean);
                    lenovoVideoAd.setApiCallBack(apiCallBack);
                    lenovoVideoAd.setRewardCount(rewardCount);
                    lenovoVideoAd.setPlayTime(playTime);
                    // Only scene type "1" is played through LenovoVideoAd. Any other type only
                    // shows a toast.
                    if (commonSceneBean.getType().equals("1")) {
                        lenovoVideoAd.showVideoAd(commonSceneBean.getSceneId());
                    } else {
                        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LogUtils.d("后台配置使用Acme广告");
                    // Any adExpand other than 1 uses AdManager, with the size and numeric values
                    // passed through unchanged.
                    playPlatformVideo(activity, commonSceneBean, adExpand, rewardCount, playTime, width, height);
                }
            } else {
                // The game asked for a cp_scene_id that the config did not define.
                ToastUtil.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a fresh AdManager for every play. Its report request carries the ids, expand and
     * scene but not the role.
     */
    private void playPlatformVideo(final Activity activity, final CommonSceneBean commonSceneBean, int adExpand, int rewardCount,
                                   int playTime, int width, int height) {
        //广告展示前打点
        AdReportRequest request = new AdReportRequest();
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.setExpand(adExpand);
        request.setScene(commonSceneBean);
        request.request(this.activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("广告播放前打点成功");
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("广告播放前：code = " + code + ", message = " + message);
            }
        });

        // The previous AdManager is not closed here; the field simply points at the new one, which
        // onDestroy will close.
        platformVideoAd = new AdManager(activity);
        platformVideoAd.setScene(commonSceneBean);
        platformVideoAd.setChannelUserId(channelUserId);
        platformVideoAd.setCommonUserId(commonUserId);
        platformVideoAd.setExpand(adExpand);
        platformVideoAd.setCallback(apiCallBack);
        platformVideoAd.setMarginLeft(rewardCount);
        platformVideoAd.setMarginTop(playTime);
        platformVideoAd.setWidth(width);
        platformVideoAd.setHeight(height);
        platformVideoAd.show();
    }

    @Override
    public void pay(final Activity activity, final CommonPayInfoBean payInfo) {
        // Returns without creating an order when ChannelChecker.isBlocked is true.
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // The common server creates the order first. Its reply holds order_id and an ext object
        // with the fields the active payment SDK needs.
        PayRequest request = new PayRequest();
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.setPayInfo(payInfo);
        request.request(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, final String message) {
                // 下单结果含私钥，不输出到日志
                LogUtils.d("code = " + code);
                try {
                    // The branch follows the isOnline value from the last loaded config, which
                    // matches the SDK that init set up.
                    if (isOnline == 0) {
                        //爱贝接口
                        JSONObject jsonObject = new JSONObject(message);
                        final String orderId = jsonObject.getString("order_id");
                        JSONObject extJSONObject = jsonObject.getJSONObject("ext");
                        String appid = extJSONObject.getString("appid");
                        int waresid = extJSONObject.getInt("waresid");
                        String cporderid = extJSONObject.getString("cporderid");
                        String appuserid = extJSONObject.getString("appuserid");
                        String notifyurl = extJSONObject.getString("notifyurl");
                        String price = extJSONObject.getString("price");
                        final String cpprivateinfo = extJSONObject.getString("cpprivateinfo");
                        String waresname = extJSONObject.getString("waresname");
                        // private_key is used only to sign the transaction data on the device, and
                        // public_key is kept for checking the signed result.
                        String privateKey = extJSONObject.getString("private_key");
                        final String publicKey = extJSONObject.getString("public_key");
                        IAppPayOrderUtils orderUtils = new IAppPayOrderUtils();
                        orderUtils.setAppid(appid);
                        orderUtils.setWaresid(waresid);
                        orderUtils.setCporderid(cporderid);
                        orderUtils.setAppuserid(appuserid);
                        //支付选项
                        int payType = payInfo.getPayType();
                        int payChannel = 4;
                        switch (payType) {
                            case 1:
                                payChannel = 403;
                                orderUtils.setPrice(Double.parseDouble(price) / 100);
                                break;
                            case 2:
                                payChannel = 401;
                                orderUtils.setPrice(Double.parseDouble(price) / 100);
                                break;
                            default:
                                orderUtils.setPrice(Double.parseDouble(price) / 100);
                                break;
                        }
                        orderUtils.setWaresname(waresname);
                        orderUtils.setCpprivateinfo(cpprivateinfo);
                        orderUtils.setNotifyurl(notifyurl);
                        // Signs the collected order fields with the server-supplied private key,
                        // producing the string IAppPay.startPay takes.
                        String transaction = orderUtils.getTransdata(privateKey);
                        IAppPay.startPay(activity, transaction, payChannel, new IPayResultCallback() {
                            @Override
                            public void onPayResult(int resultCode, String signValue, String resultInfo) {
                                LogUtils.d("resultCode = " + resultCode + ",resultInfo = " + resultInfo + ", signvalue = " + signValue);
                                try {
                                    // Only result 0 is checked against public_key. If that check
                                    // fails, the code is rewritten to -1 with a
                                    // verification-failure message. Other codes keep the SDK's own
                                    // resultInfo.
                                    switch (resultCode) {
                                        case 0:
                                            if (IAppPayOrderUtils.checkPayResult(signValue, publicKey)) {
                                                resultInfo = "支付成功";
                                            } else {
                                                resultCode = -1;
                                                resultInfo = "支付成功但验证签失败!";
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    // Both payment branches report the same shape, {code,
                                    // order_id, msg}, where order_id is the common server's id
                                    // rather than the SDK's.
                                    JSONObject json = new JSONObject();
                                    json.put("code", resultCode);
                                    json.put("order_id", orderId);
                                    json.put("msg", resultInfo);
                                    apiCallBack.payComplete(json.toString());
                                } catch (JSONException e) {
                                    LogUtils.e(e);
                                }
                            }
                        });
                    } else {
                        //联想接口
                        JSONObject jsonObject = new JSONObject(message);
                        final String orderId = jsonObject.getString("order_id");
                        JSONObject extJSONObject = jsonObject.getJSONObject("ext");
                        String appid = extJSONObject.getString("appid");
                        String waresid = extJSONObject.getString("waresid");
                        String notifyurl = extJSONObject.getString("notifyurl");
                        // This branch reads the capitalized key Exorderno, and reads price as an
                        // int rather than a string.
                        String exorderno = extJSONObject.getString("Exorderno");
                        int price = extJSONObject.getInt("price");
                        String cpprivateinfo = extJSONObject.getString("cpprivateinfo");

                        GamePayRequest lgRequest = new GamePayRequest();
                        lgRequest.addParam("notifyurl", notifyurl);
                        lgRequest.addParam("appid", appid);
                        lgRequest.addParam("waresid", waresid);
                        lgRequest.addParam("exorderno", exorderno);
                        lgRequest.addParam("price", price);
                        lgRequest.addParam("cpprivateinfo", cpprivateinfo);

                        LenovoGameApi.doPay(activity, "", lgRequest, new IPayResult() {
                            @Override
                            public void onPayResult(int resultCode, String signValue, String resultInfo) {
                                try {
                                    // 1001 yields the success message, 1003 the cancel message,
                                    // and every other code the failure message. The SDK's
                                    // resultCode itself is passed on unchanged.
                                    String msg = (1001 == resultCode) ? "支付成功" :
                                            ((1003 == resultCode) ? "取消支付" :
                                                    "支付失败");
                                    JSONObject json = new JSONObject();
                                    json.put("code", resultCode);
                                    json.put("order_id", orderId);
                                    json.put("msg", msg);
                                    apiCallBack.payComplete(json.toString());
                                } catch (JSONException e) {
                                    LogUtils.e(e);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    LogUtils.e(e);
                    ToastUtil.makeText(activity, "支付失败：融合服务器下单接口数据异常!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDialog(String title, String message) {
        // Every message dialog also serves as a retry: confirming it dismisses the dialog and runs
        // init again with the stored initBean and apiCallBack, starting over from permissions and
        // config.
        final MessageDialog dialog = new MessageDialog(activity, title, message);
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
