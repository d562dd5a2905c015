/*
 * Implements the common channel interface on top of YSDK. Activity lifecycle calls are forwarded
 * to YSDKApi, login goes through dialogs and YSDK, and pay, ads, role reports and sharing go
 * through the shared request classes. Package-private fields are filled by ConfigCallback from the
 * server config and read here; channelUserId and commonUserId are set at login and sent with later
 * requests. The order of calls matters: init leads through InitCallback to config and login,
 * qqPayValidateBean must exist before onLoginSuccess or pay, and pay builds payValidateBean before
 * onPaySuccess sends it.
 */
package com.veldeza.game.common.channels.ysdk.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.channels.ysdk.dialog.AccountDialog;
import com.veldeza.game.common.channels.ysdk.dialog.LoginDialog;
import com.veldeza.game.common.channels.ysdk.listener.YsdkListener;
import com.veldeza.game.common.channels.ysdk.request.PayNotify;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonQQPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.PayConfirmDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.util.ConfigReader;
import com.veldeza.game.common.sdk.util.OrderDialog;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯应用宝实现类
 *
 */
public class YsdkChannel extends BaseSdk implements ChannelSdkApi {

    // 登录操作弹窗
    private LoginDialog loginDialog;
    // 账号切换弹窗
    private AccountDialog accountDialog;
    /**
     * Validation data for the latest order. It is built in pay, sent by PayNotify in onPaySuccess,
     * and handed to OrderDialog in single-player mode; a newer order replaces it.
     */
    private CommonPayValidateBean payValidateBean;
    // qq支付实体类
    CommonQQPayValidateBean qqPayValidateBean;
    // 广告状态
    int adStatus;
    // 广告业务类型
    int adExpand;
    // 广告位
    Map<String, CommonSceneBean> sceneBeans;
    // 广告组件
    GdtRewardVideo adManager;
    // 支付回调查询次数
    int payCallbackCount;
    // 支付回调间隔时间
    List<Integer> payCallbackTimes;

    // 订单查询结果弹窗
    private OrderDialog orderDialog;

    @Override
    public void showUserCenter(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取用户ID
     * @param activity Activity
     * @return 用户ID
     */
    @Override
    public String getUserId(Activity activity) {
        // Returns the stored common user id, or "0" until a login reply has saved one through
        // TokenCallback or onLoginSuccess.
        return (String) SPUtils.get(activity, "common_user_id_key", "0");
    }

    /**
     * 自定义的Activity生命周期
     * @param activity Activity
     */
    @Override
    public void onResume(Activity activity) {
        // Lifecycle calls are forwarded to YSDKApi one to one; onStart makes no YSDK call.
        YSDKApi.onResume(activity);
    }

    /**
     * 获取渠道SDK版本名
     * @param activity Activity
     * @return 渠道SDK版本名
     */
    @Override
    public String getChannelSdkVersion(Activity activity) {
        return YSDKApi.getVersion();
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate();
    }

    /**
     * 自定义的Activity生命周期
     * @param activity Activity
     */
    @Override
    public void onDestroy(Activity activity) {
        // Both login dialogs are dismissed and cleared so neither outlives the activity.
        YSDKApi.onDestroy(activity);
        if (accountDialog != null) {
            accountDialog.dismiss();
            accountDialog = null;
        }
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * Logs out of YSDK before showing the login dialog, so the platform chosen there starts a new
     * login rather than reusing the current session. LoginCallback calls this when the cached
     * record is missing or not usable.
     */
    final void relogin() {
        YSDKApi.logout();
        showLoginDialog();
    }

    /**
     * 展示登录方式选择弹窗
     */
    private void showLoginDialog() {
        // Each call builds a new dialog and overwrites the field, so onDestroy dismisses only the
        // latest one. The buttons only start YSDKApi.login; the result goes to the user listener
        // that LoginCallback registered.
        loginDialog = new LoginDialog(activity);
        loginDialog.setCallback(new LoginDialog.Callback() {

            @Override
            public void onGuestLogin() {
                YSDKApi.login(ePlatform.Guest);
            }

            @Override
            public void onQQLogin() {
                YSDKApi.login(ePlatform.QQ);
            }

            @Override
            public void onWxLogin() {
                YSDKApi.login(ePlatform.WX);
            }
        });
        loginDialog.show();
    }

    public void showTip(String message) {
        // The toast shows the text returned by ConfigReader.read, while the dialog gets the raw
        // message; confirming the dialog reruns init.
        ToastUtil.makeText(activity, ConfigReader.read(message), Toast.LENGTH_SHORT).show();
        showConfirmDialog("提示", message);
    }

    @Override
    public void showNotOpen(Activity activity) {
        ToastUtil.makeText(activity, "暂未开放!", Toast.LENGTH_SHORT).show();
    }

    /**
     * 自定义的Activity生命周期
     * @param activity Activity
     */
    @Override
    public void onPause(Activity activity) {
        YSDKApi.onPause(activity);
    }

    /**
     * 注销登录
     */
    public void logout() {
        // Only ends the YSDK session. Stored ids and dialogs are left as they are, and no login
        // dialog follows, unlike relogin.
        YSDKApi.logout();
    }

    /**
     * 展示账号切换弹窗
     */
    void showAccountChoice(final UserLoginRet ret) {
        // Continue passes the cached ret to onLoginSuccess without a new YSDK login. Switch shows
        // the login dialog without the logout that relogin performs first.
        accountDialog = new AccountDialog(activity);
        accountDialog.setCallback(new AccountDialog.Callback() {

            @Override
            public void onContinueLogin() {
                YsdkChannel.this.onLoginSuccess(ret);
            }

            @Override
            public void onSwitchAccount() {
                YsdkChannel.this.showLoginDialog();
            }
        });
        accountDialog.show();
    }

    /**
     * 自定义的Activity生命周期
     * @param activity Activity
     */
    @Override
    public void onRestart(Activity activity) {
        YSDKApi.onRestart(activity);
    }

    /**
     * Application初始化
     *
     * @param application Application
     */
    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
    }

    /**
     * 初始化
     * @param activity Activity
     * @param commonInitBean 初始化实体类
     * @param apiCallBack API操作回调
     */
    @Override
    public void init(final Activity activity, final CommonInitBean commonInitBean, CommonSDKApiCallBack apiCallBack) {
        // The real start-up (YSDK onCreate, config request, login) runs in InitCallback, and only
        // after permissions are granted.
        super.init(activity, commonInitBean, apiCallBack, new InitCallback(this, activity, commonInitBean));
    }

    /**
     * 登录完初始化
     *
     * @param activity      Activity
     * @param extraInfo extraInfo
     */
    @Override
    public void submitExtra(Activity activity, String extraInfo) {
        super.submitExtraData(extraInfo);
    }

    /**
     * 充值价格
     *
     * @param activity 上下文
     * @param bean     金额实体类
     */
    @Override
    public void setPayInfo(Activity activity, final CommonPayInfoBean bean) {
        // Only stores the price info in the base class; nothing is sent here.
        super.savePayInfo(bean);
    }

    /**
     * 返利价格
     * @param activity Activity
     * @param bean 返利实体类
     */
    @Override
    public void submitRebate(Activity activity, CommonRebateBean bean) {
        super.submitRebate(bean);
    }

    /**
     * 充值
     *
     * @param activity Activity
     * @param bean     金额实体类
     */
    @Override
    public void pay(Activity activity, final CommonPayInfoBean bean) {
        // When ChannelChecker.isBlocked() is true, pay returns without any message.
        if (!ChannelChecker.isBlocked()) {
            // 如果有未处理的订单,就重启游戏
            if (orderDialog != null && orderDialog.isProcessing()) {
                // orderDialog is created only by the single-player branch of onPaySuccess. While
                // it is still processing, a new order is refused and the player is told to
                // restart.
                TipDialog tipDialog = new TipDialog(activity, "提示", "系统检测到有订单未处理完成，需要重启游戏才能终止。");
                tipDialog.show();
                return;
            }
            PayRequest payRequest = new PayRequest();
            payRequest.setChannelUserId(channelUserId);
            payRequest.setCommonUserId(commonUserId);
            payRequest.setPayInfo(bean);
            payRequest.request(activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, final String message) {
                    LogUtils.d("code = " + code + ",message = " + message);
                    try {
                        // Fields are read with optString, so a missing key becomes an empty
                        // string; only a body that is not JSON reaches the catch.
                        JSONObject object = new JSONObject(message);
                        String orderId = object.optString("order_id");
                        String userId = object.optString("user_id");
                        String uuid = object.optString("uuid");
                        String cpProductId = object.optString("cp_product_id");
                        object.optString("product_name");
                        object.optString("product_desc");
                        String amount = object.optString("amount");
                        String amountType = object.optString("amount_type");
                        String callbackInfo = object.optString("callback_info");
                        String roleId = object.optString("role_id");
                        String roleName = object.optString("role_name");
                        String serverId = object.optString("server_id");
                        String serverName = object.optString("server_name");
                        String notifyUrl = object.optString("sdk_notify_url");
                        JSONObject ext = object.optJSONObject("ext");
                        String zoneId = "";
                        String yxb = "";
                        // Without ext, zoneId and yxb stay empty for recharge, and
                        // qqPayValidateBean keeps the zone id from any earlier order.
                        if (ext != null) {
                            zoneId = ext.optString("zone_id");
                            yxb = ext.optString("yxb");
                            qqPayValidateBean.setZoneid(zoneId);
                        }

                        // Reply fields map one to one: user_id becomes the channel user id and
                        // uuid the common user id.
                        payValidateBean = new CommonPayValidateBean();
                        payValidateBean.setOrderId(orderId);
                        payValidateBean.setChannelUserId(userId);
                        payValidateBean.setCommonUserId(uuid);
                        payValidateBean.setCpProductId(cpProductId);
                        payValidateBean.setAmount(amount);
                        payValidateBean.setAmountType(amountType);
                        payValidateBean.setCallbackInfo(callbackInfo);
                        payValidateBean.setRoleId(roleId);
                        payValidateBean.setRoleName(roleName);
                        payValidateBean.setServerId(serverId);
                        payValidateBean.setServerName(serverName);
                        payValidateBean.setNotifyUrl(notifyUrl);

                        LogUtils.d("payType = " + bean.getPayType() + "，支付类型：0 = 默认收银台，1 = 微信，2 = 支付宝");
                        LogUtils.d("充值");
                        // recharge gets the zone id, the yxb value and the order id; its result
                        // goes to a new YsdkListener for this channel.
                        YSDKApi.recharge(zoneId, yxb, false, null, orderId, new YsdkListener(YsdkChannel.this));
                    } catch (JSONException e) {
                        // A body that is not JSON only shows a toast, and no recharge starts.
                        LogUtils.e("下单解析异常 " + e.getMessage());
                        ToastUtil.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                    ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 礼包
     *
     * @param activity          Activity
     * @param giftBagId         礼包ID
     * @param useGiftBagIdOrder useGiftBagIdOrder
     */
    @Override
    public void submitExtraPair(Activity activity, String giftBagId, String useGiftBagIdOrder) {
        super.submitExtraPairData(giftBagId, useGiftBagIdOrder);
    }

    /**
     * 上传角色
     * @param activity Activity
     * @param bean roleBean
     */
    @Override
    public void submitRoleInfo(Activity activity, CommonRoleBean bean) {
        // The report sends the inherited roleBean, read after saveRoleInfo has run with the given
        // bean, together with the logged-in ids. A failure only shows a toast.
        super.saveRoleInfo(bean);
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
            public void onSuccess(String code, final String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                LogUtils.d("角色登录打点成功");
            }
        });
    }

    /**
     * 退出界面
     *
     * @param activity Activity
     */
    @Override
    public void onLogout(Activity activity) {
        super.onLogout();
    }

    /**
     * 分享
     * @param activity Activity
     * @param shareInfoBean ShareInfoBean
     */
    @Override
    public void share(final Activity activity, CommonShareInfoBean shareInfoBean) {
        // A null bean returns silently, but a bean without a bitmap throws, after the share
        // callback has already been registered.
        if (shareInfoBean == null) {
            return;
        }

        // The callback is registered on the shared ShareApi instance before each share, and a
        // success shows a toast only when retCode is 0.
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {

            @Override
            public void onCancel(ShareRet retObj) {
                ToastUtil.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ShareRet retObj) {
                ToastUtil.makeText(activity, "分享失败 错误码:" + retObj.retCode, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ShareRet retObj) {
                if (retObj.retCode == 0) {
                    ToastUtil.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

        int shareChannel = shareInfoBean.getShareChannel();
        Bitmap imageData = shareInfoBean.getBitmap();

        if (imageData == null) {
            throw new IllegalArgumentException("bitmap can not be null");
        }

        // Channels 1 and 2 share to a WeChat friend or the WeChat timeline after an install check,
        // 3 shares to a QQ friend with no install check, 4 only shows a toast, and any other value
        // does nothing. Title and content pass through ConfigReader.read.
        switch (shareChannel) {
            case 1:
                if (isWeChatInstalled(activity)) {
                    ShareApi.getInstance().shareToWXFriend(imageData, ConfigReader.read(shareInfoBean.getTitle()),
                            ConfigReader.read(shareInfoBean.getContent()), null);
                } else {
                    ToastUtil.makeText(activity, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (isWeChatInstalled(activity)) {
                    ShareApi.getInstance().shareToWXTimeline(imageData, ConfigReader.read(shareInfoBean.getTitle()),
                            ConfigReader.read(shareInfoBean.getContent()), null);
                } else {
                    ToastUtil.makeText(activity, "未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                ShareApi.getInstance().shareToQQFriend(imageData, ConfigReader.read(shareInfoBean.getTitle()),
                        ConfigReader.read(shareInfoBean.getContent()), null);
                break;
            case 4:
                ToastUtil.makeText(activity, "暂不支持该分享方式", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Confirming dismisses the dialog and re-runs init with the stored initBean and apiCallBack.
     * This repeats the whole permission, config and login sequence.
     */
    void showConfirmDialog(String title, String message) {
        final MessageDialog confirmDialog = new MessageDialog(activity, title, message);
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                YsdkChannel.this.init(activity, initBean, apiCallBack);
            }
        });
        confirmDialog.show();
    }

    public void onPayFail(String msg) {
        // Only logs and shows a toast; the game gets no callback from here.
        LogUtils.e(String.format("payFail  message: %1s", msg));

        ToastUtil.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示广告
     *
     * @param activity       Activity
     * @param sceneId       广告位ID
     * @param orientation    orientation
     * @param allTimes       allTimes
     * @param usedTimes      usedTimes
     * @param showFreeTimes showFreeTimes
     */
    @Override
    public void showAd(Activity activity, String sceneId, int orientation, int allTimes, int usedTimes, int showFreeTimes) {
        // When ChannelChecker.isBlocked() is true, showAd returns without any message or callback.
        if (!ChannelChecker.isBlocked()) {
            // sceneBeans is filled only when config had ad_status 1, and if it is null or empty
            // the player gets a toast. The lookup key is the game's scene id, matched against
            // cp_scene_id from config.
            if (sceneBeans != null && sceneBeans.size() != 0) {
                final CommonSceneBean adBean = sceneBeans.get(sceneId);
                if (adBean == null) {
                    ToastUtil.makeText(activity, "播放失败，" + sceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The one shared adManager is reset on every call with the current ids, expand
                // type, role and callback, because the same instance serves all scenes.
                if (adManager != null) {
                    adManager.setScene(adBean);
                    adManager.setAdPlacement(channelUserId);
                    adManager.setAdId(commonUserId);
                    adManager.setAdType(adExpand);
                    adManager.setRole(roleBean);
                    adManager.setApiCallBack(apiCallBack);
                }

                AdReportRequest adPreRequest = new AdReportRequest();
                adPreRequest.setChannelUserId(channelUserId);
                adPreRequest.setCommonUserId(commonUserId);
                adPreRequest.setRole(roleBean);
                adPreRequest.setExpand(adExpand);
                adPreRequest.setScene(adBean);
                // The pre-play report is not awaited: the video starts whether or not the report
                // succeeds, and a failure is only logged.
                adPreRequest.request(activity, new RequestCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.e("广告播放前打点失败：code = " + code + ", message = " + message);
                    }

                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("广告播放前打点成功");
                    }
                });

                // Only ad type "1" plays, as a reward video using the platform scene id; other
                // types are reported but show nothing.
                if (adBean.getType().equals("1")) {
                    adManager.showRewardVideo(adBean.getSceneId());
                }
            } else {
                ToastUtil.makeText(activity, "初始化失败，无法播放广告，请联系技术人员!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 处理Intent
     * @param activity Activity
     * @param data Intent
     */
    @Override
    public void onNewIntent(Activity activity, Intent data) {
        YSDKApi.handleIntent(data);
    }

    @Override
    public void onStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    /**
     * 结果回调处理
     *
     * @param activity    Activity
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        Intent
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean exitGame(Activity activity) {
        return false;
    }

    /**
     * 获取渠道版本
     *
     * @param activity Activity
     * @return 渠道版本
     */
    @Override
    public String getSdkVersion(Activity activity) {
        // Returns a fixed string, unlike getChannelSdkVersion, which asks YSDK.
        return "2.7.14";
    }

    @Override
    public void onStart(Activity activity) {
    }

    /**
     * 权限允许回调
     *
     * @param activity Activity
     * @param requestCode  请求码
     * @param permissions  请求的权限列表
     * @param grantResults 请求权限结果
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 登录成功
     *
     * @param ret UserLoginRet
     */
    public void onLoginSuccess(UserLoginRet ret) {
        // Receives a YSDK login result, including the cached one passed from showAccountChoice. It
        // sets channelUserId to the open id, builds the account login request, and fills the QQ
        // pay bean for later pay notifications. The server reply then goes through the real-name
        // check before init finishes.
        LogUtils.d("登录成功-> " + ret.toString());

        channelUserId = ret.open_id;
        // Gives "0" when no common id has been stored yet.
        commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");

        LoginRequest accountLoginRequest = new LoginRequest();
        accountLoginRequest.setChannelUserId(channelUserId);
        accountLoginRequest.setCommonUserId(commonUserId);
        accountLoginRequest.setToken(ret.token.toString());

        // Config.init runs before the app ids are read, and a missing key gives an empty string.
        Config.init();
        String qqAppId = Config.readConfig("QQ_APP_ID", "");
        String wxAppId = Config.readConfig("WX_APP_ID", "");

        accountLoginRequest.setOpenId(ret.open_id);
        accountLoginRequest.setAccessToken(ret.getAccessToken());

        // These values go into the pay bean and are later sent by PayNotify. The bean must already
        // exist, which InitCallback.onGranted ensures.
        qqPayValidateBean.setOpenid(ret.open_id);

        // pf and pf_key are stored for every platform, guest included.
        qqPayValidateBean.setPf(ret.pf);
        qqPayValidateBean.setPfkey(ret.pf_key);

        // 1=QQ 2=微信
        if (ret.platform == 1) {
            accountLoginRequest.setLoginType("qq");
            accountLoginRequest.setAppId(qqAppId);

            qqPayValidateBean.setLogintype("qq");
            qqPayValidateBean.setOpenkey(ret.getPayToken());
            qqPayValidateBean.setAppid(qqAppId);
        } else if (ret.platform == 2) {
            accountLoginRequest.setLoginType("wx");
            accountLoginRequest.setAppId(wxAppId);

            qqPayValidateBean.setAppid(wxAppId);
            qqPayValidateBean.setLogintype("wx");
            qqPayValidateBean.setOpenkey(ret.getAccessToken());
        } else {
            // Guest and any other platform set no app id and no openkey, so the pay bean keeps any
            // values from an earlier login.
            accountLoginRequest.setLoginType("guest");
            qqPayValidateBean.setLogintype("guest");
        }

        accountLoginRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("login fail code = " + code + ",message = " + message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final String code, final String message) {
                LogUtils.d("code = " + code + ",账号登录message = " + message);

                // With realNameOption 1 (the channel's own real name) checkRealName passes straight
                // on to initFinish.
                YsdkChannel.this.checkRealName(message, new AdCallback() {

                    @Override
                    public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
                        try {
                            // This runs before the JSON is read. If user_id is missing and the
                            // error dialog appears, onLoginChecked has already happened.
                            YsdkChannel.super.onLoginChecked();

                            JSONObject object = new JSONObject(message);
                            // The server's user_id replaces the open id set above, and both ids
                            // are saved for later launches and for getUserId.
                            channelUserId = object.getString("user_id");
                            SPUtils.put(activity, "channel_user_id_key", channelUserId);

                            // 项目唯一user_id
                            commonUserId = object.getString("uuid");
                            SPUtils.put(activity, "common_user_id_key", commonUserId);

                            JSONObject newBean = new JSONObject();
                            newBean.put("code", code);
                            newBean.put("message", "初始化成功");
                            newBean.put("data", object);

                            apiCallBack.initFinish(newBean.toString());
                        } catch (Exception e) {
                            LogUtils.e(e);
                            // Unlike TokenCallback, which only shows a toast, this offers a dialog
                            // whose confirm button reruns init.
                            showConfirmDialog("提示", "Acme服务器数据异常,缺少uuid字段，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        showConfirmDialog("提示", message);
                    }
                });
            }
        });
    }

    /**
     * 充值成功
     *
     * @param ret PayRet
     */
    public void onPaySuccess(PayRet ret) {
        LogUtils.d("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel + ";发货状态：" + ret.provideState
                + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());

        // PayNotify sends both validation beans with the amount reported by YSDK; the beans come
        // from the last pay and the last login.
        PayNotify payNotify = new PayNotify();
        payNotify.setPayValidateBean(payValidateBean);
        payNotify.setQQPayValidateBean(qqPayValidateBean);
        payNotify.setRealSaveNum(ret.realSaveNum);
        payNotify.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                // A failed notify only shows a toast, and payComplete is not called.
                LogUtils.e(String.format("sendNotify fail: code: %1s, message: %2s", code, message));
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d(String.format("sendNotify: code: %1s, message: %2s", code, message));

                try {
                    // Single-player mode asks the player to confirm, then starts an OrderDialog
                    // with the configured interval list and count, and its result reaches the game
                    // through payComplete. With no order bean nothing more happens. Online mode
                    // reports the order id at once.
                    if (isOnline == 0) {
                        if (payValidateBean != null) {
                            final PayConfirmDialog orderConfirmDialog = new PayConfirmDialog(activity);
                            orderConfirmDialog.setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    orderConfirmDialog.dismiss();

                                    // Kept in the field so that pay can refuse new orders while
                                    // this dialog is processing.
                                    orderDialog = new OrderDialog(activity, new OrderDialog.Callback() {

                                        @Override
                                        public void onComplete(String message) {
                                            apiCallBack.payComplete(message);
                                        }
                                    });
                                    orderDialog.setPayValidateBean(payValidateBean);
                                    orderDialog.setCallbackTimes(payCallbackTimes);
                                    orderDialog.setMessage("订单正在处理...");
                                    orderDialog.setCount(payCallbackCount);
                                    orderDialog.start();
                                }
                            });
                            orderConfirmDialog.show();
                        }
                    } else {
                        JSONObject newBean = new JSONObject();
                        newBean.put("order_id", payValidateBean.getOrderId());

                        // For order A1 the game receives {"order_id":"A1"}.
                        apiCallBack.payComplete(newBean.toString());
                    }
                } catch (JSONException e) {
                    LogUtils.e(String.format("sendNotify 结果解析异常:  message: %1s","" + e.getMessage()));
                    ToastUtil.makeText(context, "sendNotify 结果解析异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 判断是否安装了微信客户端
     *
     * @param context Context
     * @return 是否安装了微信客户端 true:安装
     */
    public static boolean isWeChatInstalled(Context context) {
        // Asks the WeChat SDK first. If it reports no install, scans the installed packages for
        // com.tencent.mm, ignoring case.
        if (WXAPIFactory.createWXAPI(context, Config.readConfig("WX_APP_ID", "")).isWXAppInstalled()) {
            return true;
        }
        List<PackageInfo> infoList = context.getPackageManager().getInstalledPackages(0);
        if (infoList != null) {
            for (int i = 0; i < infoList.size(); i++) {
                String packageName = infoList.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
