/*
 * Adapts the common game SDK interface to the DKPlatform SDK for init, login, payment, exit and
 * lifecycle statistics, and to the BaiduAds helper for ads. Init runs as a chain: init hands an
 * InitTask to the base class, and InitResultCallback parses the config response into this object's
 * ad, scene and pay-callback fields. Then initBaiduSdk starts the platform SDK, initBaiduLogin
 * logs in with the platform and the common server, and only that login's success reports
 * apiCallBack.initFinish. showAd and pay read the fields the config step fills, so they need init
 * to have run first. Every failure in the init chain goes through showRetryDialog, which restarts
 * the chain from the config request.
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

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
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
import com.veldeza.game.common.sdk.util.OrderDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.PayConfirmDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度
 *
 */
public class BaiduChannel2 extends BaseSdk implements ChannelSdkApi {

    /**
     * Scene found by the latest showAd call; null when the key had no entry.
     */
    private CommonSceneBean currentScene;
    /**
     * Created and initialized by InitResultCallback only when the config's ad_status is 1. It
     * stays null otherwise, and showAd reports that as an init failure.
     */
    BaiduAds adHelper;
    /**
     * Ad switch from the config, where 1 means on. It is 0 until the config request succeeds, so
     * showAd before that only shows the not-open toast.
     */
    int adStatus;

    /**
     * Number of entries in the config's pay_callback_rule.times array, handed to each OrderDialog
     * along with the times themselves.
     */
    int callbackTimesCount;
    /**
     * The config's expand value, read only when ads are on. It goes to the ad helper as its type
     * and into every ad report.
     */
    int adExpand;
    /**
     * Ad scenes keyed by the trimmed cp_scene_id that the game passes to showAd; when two scenes
     * share a key, the later one wins. Null when ads are off or the config has no scene_cfg.
     */
    Map<String, CommonSceneBean> sceneMap;

    /**
     * Set only after the player confirms a successful payment, and kept afterwards; pay refuses
     * new orders while it reports isProcessing.
     */
    private OrderDialog orderDialog;
    /**
     * Order data from the latest successful order request. Each new order replaces it, and it is
     * given to the OrderDialog once payment is confirmed.
     */
    private CommonPayValidateBean payValidateBean;
    /**
     * Rebuilt from pay_callback_rule.times on each config success, in the config's order.
     */
    List<Integer> payCallbackTimes;

    /**
     * Shared by invokeBDInit and invokeBDLogin, so both responses come back to the same handler in
     * initBaiduLogin.
     */
    private IDKSDKCallBack sdkCallback;

    @Override
    public void onStart(Activity activity) {
    }

    /**
     * 初始化：先请求融合服务器配置，完成后再初始化百度SDK
     *
     * @param activity Activity对象
     * @param bean     初始化参数
     * @param callback 回调接口
     */
    @Override
    public void init(Activity activity, CommonInitBean bean, CommonSDKApiCallBack callback) {
        // The InitTask carries this activity and bean through the config step to initBaiduSdk.
        // showRetryDialog calls back into this method, so each retry builds a new InitTask and
        // repeats the config request.
        super.init(activity, bean, callback, new InitTask(this, activity, bean));
    }

    /**
     * 初始化百度SDK
     *
     * @param activity Activity对象
     * @param bean     初始化参数
     */
    void initBaiduSdk(Activity activity, CommonInitBean bean) {
        // Reached from InitCompleteCallback once the config has been saved and beforeLogin has
        // finished. The platform SDK's answer decides whether login starts or a retry dialog
        // appears.
        LogUtils.d("初始化百度 SDK");
        //横屏为2
        boolean landscape = (bean.getOrientation() == 2);

        //SDK初始化回调处理
        IDKSDKCallBack initCallback = new IDKSDKCallBack() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("百度SDK初始化结果: " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    // function_code is required: a response without it throws JSONException and
                    // ends in the data-error retry dialog.
                    int code = json.getInt("function_code");
                    //SDK初始化成功
                    if (code == 5001) {
                        // The platform marketing init runs before login. Any other code, or a JSON
                        // error, shows the retry dialog, whose confirm reruns init.
                        initBdgameInit();
                        initBaiduLogin();
                    } else {
                        showRetryDialog("提示", "百度SDK初始化失败：code = " + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRetryDialog("提示", "渠道SDK返回数据异常!");
                }
            }
        };

        // Orientation 2 selects landscape and any other value selects portrait. initCallback runs
        // when the SDK reports its init result.
        DKPlatform.getInstance().init(activity, landscape, DKPlatformSettings.SdkMode.SDK_PAY, initCallback);
    }

    /**
     * 设置当前登录角色的信息，并进行角色登录打点
     *
     * @param activity Activity对象
     * @param bean     角色登录信息
     */
    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean bean) {
        // The report below sends the base-class roleBean, channelUserId and commonUserId fields,
        // not the bean parameter.
        super.saveRoleInfo(bean);
        //登录打点
        RoleReportRequest request = new RoleReportRequest();
        request.setRole(roleBean);
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                // Only a failure is shown to the player, as a toast of the server's message; a
                // success is just logged.
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                LogUtils.d("角色登录打点成功");
            }
        });
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {
    }

    /**
     * 展示广告
     *
     * @param activity     Activity对象
     * @param sceneKey     广告场景关键字
     */
    @Override
    public void showAd(Activity activity, String sceneKey, int rewardCount, int playTime, int videoDuration, int playFrequency) {
        // When the checker blocks, the call returns with no toast and no report.
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // Checks run in this order: ad switch, then config and helper present, then scene key,
        // then ad type. Each failing check shows its own toast, and nothing plays.
        if (adStatus == 1) { //开关状态：开
            // sceneMap is null when ads were off or scene_cfg was missing, and adHelper is null
            // unless ads were on, so either case lands in the init-failure toast.
            if ((sceneMap != null) && (sceneMap.size() > 0) && (adHelper != null)) {
                //根据广告场景的Key，获取广告场景的值
                currentScene = sceneMap.get(sceneKey);
                if (currentScene != null) {
                    // The helper is one shared object, so scene, IDs, type, role, callback, reward
                    // count and play time are all set again before every show.
                    adHelper.setScene(currentScene);//设置广告场景
                    adHelper.setAdPlacement(channelUserId);
                    adHelper.setAdId(commonUserId);
                    adHelper.setAdType(adExpand);
                    adHelper.setRole(roleBean);//设置当前角色
                    adHelper.setApiCallBack(apiCallBack);
                    adHelper.setRewardCount(rewardCount);
                    adHelper.setPlayTime(playTime);

                    //广告信息打点接口
                    AdReportRequest adReport = new AdReportRequest();
                    adReport.setChannelUserId(channelUserId);
                    adReport.setCommonUserId(commonUserId);
                    adReport.setRole(roleBean);
                    adReport.setExpand(adExpand);
                    adReport.setScene(currentScene);
                    adReport.request(activity, new RequestCallback() {
                        @Override
                        public void onFail(String code, String message) {
                            LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                        }

                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("广告播放前打点成功");
                        }
                    });
                    //按广告类型播放
                    String sceneStr = currentScene.getSceneId();
                    // Type "1" plays a video, "2" an interstitial and "4" a banner; any other type
                    // shows the not-open toast. The config's scene_id must be integer text, since
                    // Integer.parseInt turns it into the number passed to the helper.
                    if (currentScene.getType().equals("1")) {
                        adHelper.showVideo(Integer.parseInt(sceneStr));
                    } else if (currentScene.getType().equals("2")) {//插屏
                        adHelper.showInterstitial(Integer.parseInt(sceneStr));
                    } else if (currentScene.getType().equals("4")) {//banner
                        adHelper.showBanner(Integer.parseInt(sceneStr));
                    } else {
                        //暂未开放
                        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The toast names the key that had no scene.
                    ToastUtil.makeText(activity, "播放失败，" + sceneKey + "对应的广告不存在，请联系Nimbus技术人员!", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示退出游戏界面
     *
     * @param activity Activity对象
     */
    @Override
    public boolean exitGame(final Activity activity) {
        LogUtils.d("showExitView");
        // Returns true on every path, including when blocked, where no exit view is shown.
        if (ChannelChecker.isBlocked()) {
            return true;
        }
        //游戏退出
        IDKSDKCallBack exitCallback = new IDKSDKCallBack() {
            @Override
            public void onResponse(String s) {
                LogUtils.d("游戏退出: " + s);
                // Any response string finishes the activity; the string is not parsed.
                activity.finish();
            }
        };
        DKPlatform.getInstance().bdgameExit(activity, exitCallback);
        return true;
    }

    @Override
    public void onLogout(Activity activity) {
        super.onLogout();
    }

    @Override
    public void onResume(Activity activity) {
        // Platform statistics are resumed here and paused in onPause, so the two calls stay paired
        // with the activity's lifecycle.
        DKPlatform.getInstance().resumeBaiduMobileStatistic(activity);
    }

    @Override
    public void onPause(Activity activity) {
        DKPlatform.getInstance().pauseBaiduMobileStatistic(activity);
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate();
    }

    /**
     * 渠道接入Application
     *
     * @param application
     */
    @Override
    public void initApplication(Application application) {
        // The base class runs first. Then the platform SDK and the DuoKu ad SDK are set up with
        // the application, ahead of any Activity-level init.
        super.initApplication(application);

        //初始化第三方SDK
        DKPlatform.getInstance().invokeBDInitApplication(application);
        DuoKuAdSDK.getInstance().initApplication(application);//多酷广告初始化
        DuoKuAdSDK.getInstance().setOnline(true, application);
        DuoKuAdSDK.getInstance().setDebug(true);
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
     * 获取渠道SDK的版本号
     *
     * @param activity Activity对象
     */
    @Override
    public String getSdkVersion(Activity activity) {
        return "2.7.14";
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        return "";
    }

    /**
     * 获取本地保存的通用用户ID
     *
     * @param activity Activity对象
     * @return 通用用户ID
     */
    @Override
    public String getUserId(Activity activity) {
        // The default "0" means no ID has been stored yet; the login success path writes this key.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    @Override
    public void submitExtra(Activity activity, String extra) {
        super.submitExtraData(extra);
    }

    /**
     * 设置订单信息
     *
     * @param activity Activity对象
     * @param bean     订单信息
     */
    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean bean) {
        super.savePayInfo(bean);
    }

    /**
     * 下单并拉起百度支付中心
     *
     * @param bean 订单信息
     */
    @Override
    public void pay(Activity activity, CommonPayInfoBean bean) {
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // Guards against overlapping orders. orderDialog stays set after it completes, so only a
        // dialog that is still processing blocks a new order.
        if ((orderDialog != null) && orderDialog.isProcessing()) {
            new TipDialog(activity, "提示", "系统检测到有订单未处理完成，需要重启游戏才能终止。").show();
            return;
        }

        //订单下单
        PayRequest payRequest = new PayRequest();
        payRequest.setChannelUserId(channelUserId);
        payRequest.setCommonUserId(commonUserId);
        payRequest.setPayInfo(bean);
        // On success the server's message is the order JSON. Every field read by getString must be
        // present, or the outer catch shows the parse-error toast.
        payRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("下单code = " + code + ",message = " + message);
                try {
                    JSONObject data = new JSONObject(message);
                    String orderid = data.getString("order_id");
                    String user_id = data.getString("user_id");
                    String uuid = data.getString("uuid");
                    String cp_product_id = data.getString("cp_product_id");
                    String product_id = data.getString("product_id");
                    //商品名称
                    String product_name = data.getString("product_name");
                    //商品描述
                    String product_desc = data.getString("product_desc");
                    //商品金额，单位：分
                    String amount = data.getString("amount");
                    String amount_type = data.getString("amount_type");
                    //透传参数
                    String callback_info = data.getString("callback_info");
                    String role_id = data.getString("role_id");//角色ID
                    String role_name = data.getString("role_name");//角色名字
                    String server_id = data.getString("server_id");//服务器ID
                    String server_name = data.getString("server_name");
                    String sdk_notify_url = data.getString("sdk_notify_url");

                    // ext must be an object, while a missing extend field doesn't throw.
                    JSONObject extNode = data.getJSONObject("ext");
                    String extend = extNode.optString("extend");

                    // The confirm listener reads this field when the player taps confirm, not at
                    // the moment the order was placed.
                    payValidateBean = new CommonPayValidateBean();
                    payValidateBean.setOrderId(orderid);
                    payValidateBean.setChannelUserId(user_id);
                    payValidateBean.setCommonUserId(uuid);
                    payValidateBean.setCpProductId(cp_product_id);
                    payValidateBean.setAmount(amount);
                    payValidateBean.setAmountType(amount_type);
                    payValidateBean.setCallbackInfo(callback_info);
                    payValidateBean.setRoleId(role_id);
                    payValidateBean.setRoleName(role_name);
                    payValidateBean.setServerId(server_id);
                    payValidateBean.setServerName(server_name);
                    payValidateBean.setNotifyUrl(sdk_notify_url);

                    LogUtils.d("支付金额: " + amount);

                    //支付回调处理
                    IDKSDKCallBack payCallback = new IDKSDKCallBack() {
                        @Override
                        public void onResponse(String s) {
                            LogUtils.d("支付结果: " + s);
                            try {
                                // function_status_code comes from the pay center result. 3010
                                // leads to the confirm dialog, five listed codes get their own
                                // toasts, and any other code gets the unknown toast. Parse errors
                                // are only printed, so the player sees nothing.
                                int code = new JSONObject(s).getInt("function_status_code");
                                //支付成功
                                if (code == 3010) {
                                    if (payValidateBean != null) {
                                        // Order tracking starts only after the player confirms
                                        // this dialog.
                                        PayConfirmDialog dialog = new PayConfirmDialog(activity);
                                        dialog.setOnConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();

                                                //显示订单处理 Dialog
                                                orderDialog = new OrderDialog(activity, new OrderDialog.Callback() {
                                                    @Override
                                                    public void onComplete(String msg) {
                                                        apiCallBack.payComplete(msg);
                                                    }
                                                });
                                                orderDialog.setPayValidateBean(payValidateBean);
                                                // The callback times and their count both come from
                                                // the config's pay_callback_rule.
                                                orderDialog.setCallbackTimes(payCallbackTimes);
                                                orderDialog.setMessage("订单正在处理...");
                                                orderDialog.setCount(callbackTimesCount);
                                                orderDialog.start();
                                            }
                                        });
                                        dialog.show();
                                    }
                                } else if (code == 3015) {
                                    ToastUtil.makeText(activity, "用户透传数据不合法", Toast.LENGTH_LONG).show();
                                } else if (code == 3014) {
                                    ToastUtil.makeText(activity, "玩家关闭支付中心", Toast.LENGTH_LONG).show();
                                } else if (code == 3011) {
                                    ToastUtil.makeText(activity, "购买失败", Toast.LENGTH_LONG).show();
                                } else if (code == 3013) {
                                    ToastUtil.makeText(activity, "购买出现异常", Toast.LENGTH_LONG).show();
                                } else if (code == 3012) {
                                    ToastUtil.makeText(activity, "玩家取消支付", Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtil.makeText(activity, "未知情况", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    //产品价格需格式化成两位小数
                    BigDecimal cents = new BigDecimal(amount);
                    BigDecimal scaledCents = cents.setScale(2, RoundingMode.HALF_UP);
                    BigDecimal hundred = new BigDecimal("100.0");
                    //分转换为元
                    BigDecimal yuan = scaledCents.divide(hundred, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP);

                    LogUtils.d("支付金额Decimal: " + yuan.toPlainString());
                    // The server's product_id, not cp_product_id, is sent to the pay center,
                    // together with the yuan string, the product name and the extend value.
                    GamePropsInfo gamePropsInfo = new GamePropsInfo(product_id, yuan.toPlainString(), product_name, extend);
                    //启动百度支付中心
                    DKPlatform.getInstance().invokePayCenterActivity(activity, gamePropsInfo,
                            null,
                            null,
                            payCallback);
                } catch (Exception e) {
                    // Covers missing order fields, a bad ext node and an amount that isn't a
                    // number; the pay center does not open in any of these cases.
                    LogUtils.e(e);
                    ToastUtil.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 设置返利信息
     *
     * @param activity Activity对象
     * @param bean     返利信息
     */
    @Override
    public void submitRebate(Activity activity, CommonRebateBean bean) {
        super.submitRebate(bean);
    }

    @Override
    public void submitExtraPair(Activity activity, String key, String values) {
        super.submitExtraPairData(key, values);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {

    }

    /**
     * Confirming reruns the whole init chain, including the config request, for both init and
     * login failures.
     */
    void showRetryDialog(final String title, final String message) {
        // Uses the base-class activity, initBean and apiCallBack fields, so init must have been
        // called at least once. Each failure creates a new dialog.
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

    /**
     * Starts the platform SDK's own init with sdkCallback. That same callback then drives platform
     * login, the common server login and the real-name check, ending in initFinish or a retry
     * dialog.
     */
    private void initBaiduLogin() {
        //SDK登录回调处理
        sdkCallback = new IDKSDKCallBack() {

            @Override
            public void onResponse(String s) {
                LogUtils.d("百度登录结果: " + s);
                try {
                    JSONObject json = new JSONObject(s);
                    // function_code is required; bd_uid and bd_token are read with optString, so
                    // their absence doesn't throw.
                    int code = json.getInt("function_code");
                    String bdUid = json.optString("bd_uid");
                    String bdToken = json.optString("bd_token");
                    // Code 7000 moves on to the server login. Any other code calls invokeBDLogin
                    // with this same callback, so the login result returns here, and the check
                    // repeats until 7000 arrives or parsing fails.
                    if (code == 7000) {
                        //没有百度UID时，沿用本地保存的ID或生成新的ID
                        if (TextUtils.isEmpty(bdUid)) {
                            // Without a platform UID, the stored channel ID is reused, and when
                            // the stored value is the default "0", a random UUID is made instead.
                            // That UUID isn't saved here; the ID saved at login success comes from
                            // the server's user_id.
                            String cachedUid = (String) SPUtils.get(activity, "channel_user_id_key", "0");
                            if (cachedUid.equals("0")) {
                                cachedUid = UUID.randomUUID().toString();
                            }
                            channelUserId = cachedUid;
                        } else {
                            channelUserId = bdUid;
                        }
                        LogUtils.d("第三方UID: " + channelUserId);

                        // Stays "0" on a first login, when nothing has been stored yet.
                        commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");
                        //请求通用接口
                        LoginRequest request = new LoginRequest();
                        request.setChannelUserId(channelUserId);
                        request.setCommonUserId(commonUserId);
                        request.setToken(bdToken);
                        request.request(activity, new RequestCallback() {
                            @Override
                            public void onFail(String code, String message) {
                                LogUtils.e("code = " + code + ",message = " + message);
                                // A failed server login offers the same retry, which restarts the
                                // whole init chain.
                                showRetryDialog("提示", "融合服务器登录接口：" + message);
                            }

                            @Override
                            public void onSuccess(String code, String message) {
                                LogUtils.d("code = " + code + ",message = " + message);
                                if (realNameOption == 1) {//渠道实名机制
                                    LogUtils.d("使用渠道实名机制");
                                } else {
                                    LogUtils.d("使用官方实名机制");
                                }
                                // With the channel's mechanism (1) this goes straight on, with no dialog.
                                checkRealName(message, new AdCallback() {
                                    @Override
                                    public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                                        try {
                                            onLoginChecked();
                                            JSONObject data = new JSONObject(message);
                                            // The server's user_id and uuid replace the local IDs
                                            // and are persisted, so later launches read them for
                                            // the UID fallback and for getUserId.
                                            channelUserId = data.getString("user_id");
                                            SPUtils.put(activity, "channel_user_id_key", channelUserId);
                                            commonUserId = data.getString("uuid");
                                            SPUtils.put(activity, "common_user_id_key", commonUserId);
                                            //返回渠道
                                            JSONObject object = new JSONObject();
                                            object.put("code", code);
                                            object.put("message", "初始化成功");
                                            object.put("data", data);
                                            // initFinish is sent only here, so the game learns
                                            // that init has finished only after login and the
                                            // real-name check pass. The code is the server login's
                                            // code, and data is its full response.
                                            apiCallBack.initFinish(object.toString());
                                        } catch (Exception e) {
                                            LogUtils.e(e);
                                            // A JSON error in the login response ends in a retry
                                            // dialog instead of initFinish.
                                            showRetryDialog("提示", "融合服务器登录接口数据异常，请联系技术人员!");
                                        }
                                    }
                                    @Override
                                    public void onFail(String errorMessage) {
                                        showRetryDialog("提示", "融合服务器登录接口：实名认证相关数据异常！");
                                    }
                                });
                            }
                        });
                    }
                    else {
                        DKPlatform.getInstance().invokeBDLogin(activity, sdkCallback);
                    }
                } catch (Exception e) {
                    // Any exception, including a missing function_code, shows the retry dialog.
                    showRetryDialog("提示", "渠道SDK返回数据异常!");
                }
            }
        };
        // Only this call is made up front; every later step runs from the callback.
        DKPlatform.getInstance().invokeBDInit(activity, sdkCallback);
    }

    /**
     * The marketing init's result is only logged and doesn't gate login, because initBaiduLogin
     * starts right after it without waiting.
     */
    private void initBdgameInit() {
        IDKSDKCallBack getMarketSDKInitCallback = new IDKSDKCallBack() {
            @Override
            public void onResponse(String s) {
                //SDK品宣返回参数
                LogUtils.d("品宣接口初始化: " + s);
            }
        };
        DKPlatform.getInstance().bdgameInit(activity, getMarketSDKInitCallback);
    }
}
