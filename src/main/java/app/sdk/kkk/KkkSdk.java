/*
 * Adapts a channel's login, payment, sharing, ad and forum features to the ChannelSdkApi interface
 * on top of BaseSdk. init runs a chain of callbacks: once permissions are granted it registers a
 * ReportManager listener, loads the common config, then the channel config, and the listener's
 * login callbacks feed handleLoginResult, which logs in to the common server, checks real-name
 * status and reports initFinish or changeAccount. pay creates a server order and opens PayActivity
 * with request code 1008; onActivityResult picks that code up and either validates the payment
 * through OrderDialog or caches and polls the order. Fields filled during init (isOnline,
 * payTimes, menu arrays, shareHelper, adManager) are read by later calls, so those calls expect
 * init to have got that far.
 */
package app.sdk.kkk;

import ad.bridge.AdManager;
import app.sdk.kkk.channel.db.OrderDbHelper;
import app.sdk.kkk.channel.helper.OrderPollManager;
import app.sdk.kkk.channel.helper.ReyunTracker;
import app.sdk.kkk.channel.helper.ShareHelper;
import app.sdk.kkk.channel.net.KkkRequest;
import app.sdk.kkk.channel.net.OrderCheckRequest;
import app.sdk.kkk.channel.net.PayUrlBuilder;
import app.sdk.kkk.channel.report.ReportListener;
import app.sdk.kkk.channel.report.ReportManager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;
import cn.draritro.tools.device.DeviceInfoUtils;

import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.callback.CancelCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.ConfigRequest;
import com.veldeza.game.common.sdk.request.FailedOrderQueryRequest;
import com.veldeza.game.common.sdk.request.LoginRequest;
import com.veldeza.game.common.sdk.request.PayRequest;
import com.veldeza.game.common.sdk.request.RoleReportRequest;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.util.ChannelChecker;
import com.veldeza.game.common.sdk.util.ChannelUtil;
import com.veldeza.game.common.sdk.util.OrderDialog;
import com.veldeza.game.common.sdk.ui.LoadingDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.PayConfirmDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.veldeza.game.kkk.activity.KkkMainActivity;
import com.veldeza.game.kkk.activity.PayActivity;
import com.veldeza.game.kkk.entity.OrderReportBean;
import com.veldeza.game.kkk.entity.PayInfoBean;
import com.veldeza.game.kkk.entity.RoleInfoBean;
import com.veldeza.game.kkk.entity.UserBean;
import com.veldeza.game.kkk.ui.ProtocolDialog;
import com.veldeza.game.kkk.ui.VisitorLoginDialog;
import com.taptap.sdk.TapTapSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KkkSdk extends BaseSdk implements ChannelSdkApi {

    /**
     * Filled from the channel config response in the KkkRequest success callback and handed to
     * KkkMainActivity as intent extras by showUserCenter.
     */
    private String userNotesUrl, attentionUrl, evaluateUrl;
    /**
     * Holds the dialog that validates a standalone payment; it is replaced each time the pay
     * confirmation is accepted.
     */
    private OrderDialog orderDialog;
    /**
     * Delays read from pay_callback_rule.times by parsePayCallbackRule; passed to OrderDialog and
     * stored with each cached OrderReportBean.
     */
    private List<Integer> payTimes;
    /**
     * Always set to the length of the same times array that fills payTimes, so it equals
     * payTimes.size() after a successful parse.
     */
    private int payTimesCount;
    private ShareHelper shareHelper;
    /**
     * Written by the pay success callback and read by onActivityResult; the 1008 result branches
     * run only when it is non-null, so a result with no prior successful order is ignored.
     */
    private CommonPayValidateBean payValidateInfo;
    /**
     * Stays null until the common config loads; each lifecycle hook, showAd and onActivityResult
     * check for null before forwarding to it.
     */
    private AdManager adManager;
    /**
     * Channel menu and share configs, assigned together from the channel config; showUserCenter
     * serializes them with toString(), so it needs them to be set.
     */
    private JSONArray oneMenuConfig, twoMenuConfig, shareConfig;

    /**
     * Read with optString from package_cfg, so a missing key yields an empty string; also stored
     * under common_app_id_key and used by openForum.
     */
    private String taptapAppId;

    /**
     * Set from login_type in onLoginInfo; onLoginSuccess treats value 1 as an account change
     * (changeAccount callback) and any other value as first login (initFinish).
     */
    private int loginType;

    /**
     * Read from the required "visitor" key of the common config and passed to VisitorLoginDialog
     * together with loginType.
     */
    private int visitorFlag;

    /**
     * Taken from the optional xieyi_cfg object; if that object is absent these keep their
     * defaults, agreementButton stays 0 and the protocol dialog is never shown after login.
     */
    private int agreementButton;
    private String privacyText, noticeText, tipsText;

    @Override
    public void showUserCenter(Activity activity) {
        // When ChannelChecker reports a block the user center is not opened at all and nothing is
        // shown to the user.
        if (ChannelChecker.isBlocked()) {
            return;
        }
        // The three JSONArray fields are assigned only in the channel config success callback, so
        // this call needs init to have reached that step before the toString() calls run.
        Intent intent = new Intent(activity, KkkMainActivity.class);
        intent.putExtra("one_menus_key", oneMenuConfig.toString());
        intent.putExtra("two_menus_key", twoMenuConfig.toString());
        intent.putExtra("share_menus_key", shareConfig.toString());
        intent.putExtra("user_know_key", userNotesUrl);
        intent.putExtra("follow_key", attentionUrl);
        intent.putExtra("comment_us_key", evaluateUrl);
        activity.startActivity(intent);
    }

    @Override
    public String getUserId(Activity activity) {
        // Reads through the base-class activity field rather than the parameter, and falls back to
        // "0" when no common user id has been stored.
        return (String) SPUtils.get(this.activity, "common_user_id_key", "0");
    }

    @Override
    public void onResume(Activity activity) {
        // The ad manager's lifecycle hooks are driven by these entry points: onResume resumes,
        // onPause pauses, onStart starts, onStop stops and onDestroy destroys.
        if (adManager != null)
            adManager.onResume(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Teardown order: the ad manager is destroyed first, then the tracker is told the app is
        // exiting, then polling stops and the listener is reset.
        if (adManager != null)
            adManager.onDestroy(activity);
        ReyunTracker.onExit();
        // onDestroy stops order polling. Cached rows stay in the DB and are polled again after the
        // next login.
        OrderPollManager.getInstance().stop();
        // listener is a base-class field; the same reset also runs after each successful
        // common-server login.
        if (listener != null) {
            listener.reset();
        }
    }

    private VisitorLoginDialog visitorDialog;
    /**
     * Builds a fresh dialog on each call, passing the config's visitor flag and the login type
     * reported by onLoginInfo; the reference is kept so onActivityResult can forward results to
     * it.
     */
    private void showVisitorDialog() {
        visitorDialog = new VisitorLoginDialog(activity, visitorFlag, loginType);
        visitorDialog.show();
    }

    private void dismissVisitorDialog() {
        // The reference is cleared only when the dialog was still showing; a dialog dismissed by
        // other means keeps its reference and still receives forwarded activity results.
        if (visitorDialog != null && visitorDialog.isShowing()) {
            visitorDialog.dismiss();
            visitorDialog = null;
        }
    }

    @Override
    public void showNotOpen(Activity activity) {
        ToastUtil.makeText(activity, "暂不开放!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause(Activity activity) {
        if (adManager != null)
            adManager.onPause(activity);
    }

    @Override
    public void onLogout(Activity activity) {
        super.onLogout();
    }

    @Override
    public void onStart(Activity activity) {
        if (adManager != null)
            adManager.onStart(activity);
    }

    private LoadingDialog loadingDialog;

    @Override
    public void pay(final Activity activity, CommonPayInfoBean payInfoBean) {
        // Sends the current channel and common user ids with the game's pay info to the common
        // server, which answers with the full order description parsed below.
        PayRequest request = new PayRequest();
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.setPayInfo(payInfoBean);
        request.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);
                try {
                    // Each field is read with getString, so any missing key throws JSONException,
                    // lands in the catch below and shows the order-failed toast instead of opening
                    // the pay page.
                    JSONObject object = new JSONObject(message);
                    String rhOrderId = object.getString("order_id");
                    String userId = object.getString("user_id");
                    String uuid = object.getString("uuid");
                    String cpProductId = object.getString("cp_product_id");
                    String productName = object.getString("product_name");
                    String amount = object.getString("amount");
                    String amountType = object.getString("amount_type");
                    String callbackInfo = object.getString("callback_info");
                    String roleId = object.getString("role_id");
                    String roleName = object.getString("role_name");
                    String serverId = object.getString("server_id");
                    String serverName = object.getString("server_name");
                    String notifyUrl = object.getString("sdk_notify_url");
                    // The timestamp is the device clock at the moment the response arrives, not a
                    // server value.
                    String timestamp = String.valueOf(System.currentTimeMillis());

                    // Kept in a field rather than a local because onActivityResult needs it after
                    // PayActivity returns; it is overwritten by the next order.
                    payValidateInfo = new CommonPayValidateBean();
                    payValidateInfo.setOrderId(rhOrderId);
                    payValidateInfo.setChannelUserId(userId);
                    payValidateInfo.setCommonUserId(uuid);
                    payValidateInfo.setCpProductId(cpProductId);
                    payValidateInfo.setAmount(amount);
                    payValidateInfo.setAmountType(amountType);
                    payValidateInfo.setCallbackInfo(callbackInfo);
                    payValidateInfo.setRoleId(roleId);
                    payValidateInfo.setRoleName(roleName);
                    payValidateInfo.setServerId(serverId);
                    payValidateInfo.setServerName(serverName);
                    payValidateInfo.setNotifyUrl(notifyUrl);

                    // A second bean with the same order data plus product name, timestamp and ids,
                    // used only to build the pay page URL.
                    PayInfoBean chargeInfoBean = new PayInfoBean();
                    chargeInfoBean.setRhOrderId(rhOrderId);
                    chargeInfoBean.setAmount(amount);
                    chargeInfoBean.setAmountType(amountType);
                    chargeInfoBean.setProductId(cpProductId);
                    chargeInfoBean.setProductName(productName);
                    chargeInfoBean.setRoleId(roleId);
                    chargeInfoBean.setRoleName(roleName);
                    chargeInfoBean.setServerId(serverId);
                    chargeInfoBean.setServerName(serverName);
                    chargeInfoBean.setNotifyUrl(notifyUrl);
                    chargeInfoBean.setTimestamp(timestamp);
                    chargeInfoBean.setUserId(userId);
                    chargeInfoBean.setUuid(uuid);

                    // This parse runs before the pay page is opened; a decimal amount such as "6.00"
                    // parses too. Example: "6" and "6.00" are tracked as 600.
                    ReyunTracker.trackOrder(rhOrderId, "CNY", (int) Math.round(Double.parseDouble(amount) * 100));

                    PayUrlBuilder urlBuilder = new PayUrlBuilder();
                    urlBuilder.setPayInfo(chargeInfoBean);
                    String payHtmlUrl = urlBuilder.buildUrl(activity);
                    Intent intent = new Intent(activity, PayActivity.class);
                    intent.putExtra("url", payHtmlUrl);
                    // Request code 1008 is the value onActivityResult matches to recognise the pay
                    // page returning.
                    activity.startActivityForResult(intent, 1008);
                } catch (Exception e) {
                    LogUtils.e(e);
                    ToastUtil.makeText(activity, "服务器返回数据异常，下单失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void parsePayCallbackRule(JSONObject object) throws JSONException {
        // pay_callback_rule and its times array are required; a missing key throws to the config
        // success handler, which shows the init-failed alert.
        JSONObject ruleObject = object.getJSONObject("pay_callback_rule");
        JSONArray timesArray = ruleObject.getJSONArray("times");
        // A new list is built on each parse, so a repeated init replaces the old delays instead of
        // appending to them. Example: times [3, 5, 10] gives payTimes [3, 5, 10] and payTimesCount
        // 3.
        payTimes = new ArrayList<Integer>();
        payTimesCount = timesArray.length();
        for (int i = 0; i < timesArray.length(); i++) {
            int time = timesArray.getInt(i);
            payTimes.add(time);
        }
    }

    /**
     * Used for both init and login failures; pressing confirm reruns the whole init with the
     * stored initBean and apiCallBack, so every error shown here doubles as a retry.
     */
    private void showAlert(String title, String msg){
        final MessageDialog dialog = new MessageDialog(activity, title, msg);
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
        // The tracker is set up at application start, before any activity init, so trackOrder,
        // trackLogin and the other tracker calls in this class have it ready.
        ReyunTracker.init(application);
    }

    @Override
    public void init(final Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callback) {
        // Everything below runs only after the base class reports permissions granted; the
        // listener is registered first so it exists before any config or login step can trigger
        // it.
        super.init(activity, initBean, callback, new PermissionCallback() {
            @Override
            public void onGranted() {
                ReportManager.getInstance().setListener(new ReportListener() {
                    @Override
                    public void onLoginInfo(String info) {
                        try {
                            JSONObject object = new JSONObject(info);
                            // Stored in the field, so the later onLoginSuccess reads the type from
                            // the most recent login info message.
                            loginType = object.getInt("login_type");
                            // Reads the UserBean saved by saveUserInfo on an earlier login, which
                            // decides whether saved credentials can be reused.
                            UserBean userBean = (UserBean) SPUtils.getBean(activity, "user_bean_key");
                            JSONObject loginObject = new JSONObject();
                            // Cases: no saved user, or a saved user with loginType other than 0,
                            // gives a fixed standalone login when isOnline is 0 and the visitor
                            // dialog otherwise; a saved user with loginType 0 logs in again with
                            // its stored bind fields.
                            if (userBean == null) {
                                // isOnline 1 and the mixed value 2 both fall to the visitor
                                // dialog, since only 0 takes the standalone path.
                                if (isOnline == 0) {
                                    loginObject.put("user_id", "0");
                                    loginObject.put("bind_uid", "0");
                                    loginObject.put("bind_user", "单机登录");
                                    // The standalone login uses fixed placeholders: user id and
                                    // bind uid "0" and bind type 5.
                                    loginObject.put("bind_type", 5);

                                    ReportManager.getInstance().login(loginObject.toString());
                                } else {
                                    showVisitorDialog();
                                }
                            } else {
                                if (loginType == 0) {
                                    loginObject.put("user_id", userBean.getUserId());
                                    loginObject.put("bind_uid", userBean.getBindUid());
                                    loginObject.put("bind_user", userBean.getBindUser());
                                    loginObject.put("bind_type", userBean.getBindType());
                                    ReportManager.getInstance().login(loginObject.toString());
                                } else {
                                    if (isOnline == 0) {
                                        loginObject.put("user_id", "0");
                                        loginObject.put("bind_uid", "0");
                                        loginObject.put("bind_user", "单机登录");
                                        loginObject.put("bind_type", 5);

                                        ReportManager.getInstance().login(loginObject.toString());
                                    } else {
                                        showVisitorDialog();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onLoginSuccess(String loginJson) {
                        LogUtils.d("3K登录成功 json = " + loginJson);
                        try {
                            // The visitor dialog is closed before the result is handled, whichever
                            // login path produced it.
                            dismissVisitorDialog();
                            // loginType 1 makes handleLoginResult report through changeAccount;
                            // any other type reports through initFinish.
                            if (loginType == 1) {
                                handleLoginResult(loginJson, true);
                            } else {
                                handleLoginResult(loginJson, false);
                            }
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            showAlert("3K登录失败", "接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void openForum(String forumJson) {
                        try {
                            // Probes for the forum SDK class at run time, so a package built
                            // without it shows the missing-package toast instead of failing with a
                            // class loading error.
                            Class.forName("com.taptap.sdk.TapTapSdk");
                            String channelName = ChannelUtil.getMetaData(activity, "CONSOLE_GAME_CHANNEL_NAME");
                            // The forum opens only when the manifest meta-data
                            // CONSOLE_GAME_CHANNEL_NAME is exactly "taptap"; any other or empty
                            // value shows the not-open toast.
                            if (!TextUtils.isEmpty(channelName) && channelName.equals("taptap")) {
                                // The forum orientation follows the activity's current
                                // configuration, with portrait checked first and every other
                                // orientation treated as landscape.
                                if (activity.getResources().getConfiguration().orientation
                                        == Configuration.ORIENTATION_PORTRAIT) {
                                    TapTapSdk.openTapTapForum(activity, taptapAppId, TapTapSdk.ORIENTATION_PORTRAIT);
                                } else {
                                    TapTapSdk.openTapTapForum(activity, taptapAppId, TapTapSdk.ORIENTATION_LANDSCAPE);
                                }
                            } else {
                                ToastUtil.makeText(activity, "该渠道功能暂未开放!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (ClassNotFoundException e) {
                            ToastUtil.makeText(activity, "该功能暂未开放，请检查包体是否包含TapTap!!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void exchangeGift(String giftJson) {
                        try {
                            JSONObject giftObject = new JSONObject(giftJson);
                            // The gift code goes to the base class as an extra-data submission; a
                            // missing gift_code key only logs the error.
                            String giftCode = giftObject.getString("gift_code");
                            submitExtraData(giftCode);
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void shareSuccess(String shareJson) {
                        apiCallBack.shareSuccess(shareJson);
                    }
                });

                // showLoading reuses an existing dialog, so a retry from showAlert does not stack
                // a second one; the only dismissal in this class is in the login success path.
                showLoading(activity, "正在初始化...");
                ConfigRequest configRequest = new ConfigRequest();
                configRequest.request(context, new RequestCallback() {
                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.e("初始化失败 code = " + code + ",message = " + message);
                        showAlert("提示", message);
                    }

                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d("初始化成功 code = " + code + ",message = " + message);
                        try {
                            JSONObject dataObject = new JSONObject(message);

                            // These four keys and online_time_rule are read with getInt and are
                            // required; any missing one aborts the rest of this handler into the
                            // init-failed alert.
                            isOnline = dataObject.getInt("is_online");
                            isServer = dataObject.getInt("is_server");
                            isRole = dataObject.getInt("is_role");
                            visitorFlag = dataObject.getInt("visitor");
                            onlineTimeRule = dataObject.getInt("online_time_rule");
                            if (isOnline == 0) {
                                LogUtils.d("后台配置游戏类型开关为：单机模式");
                            } else if (isOnline == 1) {
                                LogUtils.d("后台配置游戏类型开关为：网游模式");
                            } else {
                                LogUtils.d("后台配置游戏类型开关为：网游+单机模式");
                            }

                            // The agreement block is optional; when it is present, missing inner
                            // keys fall back to 0 or an empty string through optInt and optString.
                            JSONObject agreeObject = dataObject.optJSONObject("xieyi_cfg");
                            if (agreeObject != null) {
                                agreementButton = agreeObject.optInt("xieyi_btn");
                                privacyText = agreeObject.optString("private");
                                noticeText = agreeObject.optString("notice");
                                tipsText = agreeObject.optString("tips");
                            }

                            // package_cfg is required even though its only key read here is
                            // optional.
                            JSONObject packObject = dataObject.getJSONObject("package_cfg");
                            taptapAppId = packObject.optString("taptap_app_id");
                            SPUtils.put(activity, "common_app_id_key", taptapAppId);

                            saveConfig(dataObject);
                            applyExtraConfig(dataObject);

                            // The ad manager is created before the pay rule is parsed, so a config
                            // without pay_callback_rule still leaves ads initialised when the
                            // failure alert appears; a retry then builds a new AdManager.
                            adManager = new AdManager();
                            adManager.initAdConfig(activity, dataObject);

                            parsePayCallbackRule(dataObject);

                            // The KKK request starts only after beforeLogin completes.
                            beforeLogin(new CancelCallback() {
                                @Override
                                public void onCancel() {
                                    // The channel config request is issued inside beforeLogin's
                                    // onCancel callback, so nothing after this point runs unless
                                    // that callback fires.
                                    KkkRequest request = new KkkRequest();
                                    request.request(context, new RequestCallback() {
                                        @Override
                                        public void onFail(String code, String message) {
                                            LogUtils.e("KKK初始化失败：code = " + code + ",message = " + message);
                                            showAlert("KKK初始化失败", message);
                                        }

                                        @Override
                                        public void onSuccess(String code, String message) {
                                            LogUtils.d("KKK初始化成功：code = " + code + ",message = " + message);
                                            try {
                                                JSONObject kkkObject = new JSONObject(message);
                                                // All three arrays and the three URLs are required
                                                // keys; the catch below turns any missing one into
                                                // the channel-init alert.
                                                oneMenuConfig = kkkObject.getJSONArray("one_menu_cfg");
                                                twoMenuConfig = kkkObject.getJSONArray("two_menu_cfg");
                                                shareConfig = kkkObject.getJSONArray("share_cfg");

                                                userNotesUrl = kkkObject.getString("player_notes_url");
                                                attentionUrl = kkkObject.getString("attention_url");
                                                evaluateUrl = kkkObject.getString("evaluate_url");

                                                // shareHelper exists only from here on, so share()
                                                // depends on this callback having succeeded.
                                                shareHelper = new ShareHelper();
                                                shareHelper.init(activity, kkkObject);

                                                // Announces a normal login (login_type 0, message
                                                // 正常登录) through ReportManager once the channel
                                                // config has loaded.
                                                JSONObject normalObject = new JSONObject();
                                                normalObject.put("login_type", 0);
                                                normalObject.put("login_msg", "正常登录");
                                                ReportManager.getInstance().notifyLoginType(normalObject.toString());
                                            } catch (Exception e) {
                                                LogUtils.e(e);
                                                showAlert("KKK初始化失败", "接口数据异常，请联系技术人员!");
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            LogUtils.e(e);
                            showAlert("初始化失败", "接口数据异常，请联系技术人员!");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void submitRoleInfo(final Activity activity, CommonRoleBean roleBean) {
        // The request and the cached RoleInfoBean read the base-class roleBean field, not the
        // roleBean parameter, so they use whatever saveRoleInfo stored there.
        super.saveRoleInfo(roleBean);
        RoleReportRequest request = new RoleReportRequest();
        request.setRole(this.roleBean);
        request.setChannelUserId(channelUserId);
        request.setCommonUserId(commonUserId);
        request.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("code = " + code + ",message = " + message);
                ToastUtil.makeText(KkkSdk.this.activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("code = " + code + ",message = " + message);

                // On success the role summary is saved under role_bean_key in shared preferences,
                // replacing any earlier role.
                RoleInfoBean bean = new RoleInfoBean();
                bean.setRoleId(KkkSdk.this.roleBean.getRoleId());
                bean.setRoleName(KkkSdk.this.roleBean.getRoleName());
                bean.setRoleLevel(KkkSdk.this.roleBean.getRoleLevel());
                bean.setServerId(KkkSdk.this.roleBean.getServerId());
                bean.setServerName(KkkSdk.this.roleBean.getServerName());
                SPUtils.putBean(activity, "role_bean_key", bean);

                LogUtils.d("角色登录打点成功");
                ToastUtil.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void share(Activity activity, CommonShareInfoBean shareInfoBean) {
        // Channels 1 and 2 call the same ShareHelper methods, differing only in the target
        // argument 0 or 1; channel 3 uses the Qq methods; any other channel or share type does
        // nothing.
        final int channel = shareInfoBean.getShareChannel();
        switch (channel) {
            case 1:
                // The inside-share flag is cleared before a share that the game itself starts; the
                // QQ branch does not touch it.
                SPUtils.put(activity, "wechat_sdk_inside_share", false);
                switch (shareInfoBean.getShareType()) {
                    case 1:
                        shareHelper.shareWechatText(activity, 0, shareInfoBean.getContent());
                        break;
                    case 2:
                        shareHelper.shareWechatImage(activity, 0, shareInfoBean.getBitmap());
                        break;
                    case 3:
                        shareHelper.shareWechatUrl(activity, 0, shareInfoBean.getTitle(), shareInfoBean.getContent(),
                                shareInfoBean.getUrl(), shareInfoBean.getBitmap());
                        break;
                }
                break;
            case 2:
                SPUtils.put(activity, "wechat_sdk_inside_share", false);
                switch (shareInfoBean.getShareType()) {
                    case 1:
                        shareHelper.shareWechatText(activity, 1, shareInfoBean.getContent());
                        break;
                    case 2:
                        shareHelper.shareWechatImage(activity, 1, shareInfoBean.getBitmap());
                        break;
                    case 3:
                        shareHelper.shareWechatUrl(activity, 1, shareInfoBean.getTitle(), shareInfoBean.getContent(),
                                shareInfoBean.getUrl(), shareInfoBean.getBitmap());
                        break;
                }
                break;
            case 3:
                switch (shareInfoBean.getShareType()) {
                    case 1:
                        // QQ text shares are not sent; the user only sees a toast.
                        ToastUtil.makeText(activity, "QQ暂不支持纯文本分享", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // The QQ methods take the local image path from getLocalImgUrl, while the
                        // other branches pass the bitmap.
                        shareHelper.shareQqImage(activity, shareInfoBean.getLocalImgUrl());
                        break;
                    case 3:
                        shareHelper.shareQqUrl(activity, shareInfoBean.getTitle(), shareInfoBean.getContent(),
                                shareInfoBean.getUrl(), shareInfoBean.getLocalImgUrl());
                        break;
                }
                break;
        }
    }


    @Override
    public void showAd(final Activity activity, String adId, int adType, int countDown, int closeTime, int placeholderImgResId) {
        // Checks run in order: channel block, then network, then whether init created the ad
        // manager; each failure stops the call, the last two with a toast.
        if (ChannelChecker.isBlocked()) {
            return;
        }
        if (DeviceInfoUtils.isNetworkConnected(activity)) {
            if (adManager != null) {
                // The ids, callback and role are pushed again before every show because login and
                // role submission can change them after the manager was built.
                adManager.setCommonUserId(commonUserId);
                adManager.setChannelUserId(channelUserId);
                adManager.setCallBack(apiCallBack);
                adManager.setRole(roleBean);
                adManager.showAd(adId, adType, countDown, closeTime, placeholderImgResId);
            } else {
                ToastUtil.makeText(activity, "广告功能尚未初始化或初始化失败!", Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeText(activity, "当前网络环境较差，请稍后再试!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void submitExtra(Activity activity, String submitType) {
        super.submitExtraData(submitType);
    }

    @Override
    public void setPayInfo(Activity activity, CommonPayInfoBean payInfoBean) {
        super.savePayInfo(payInfoBean);
    }

    @Override
    public void submitRebate(Activity activity, CommonRebateBean rebateBean) {
        super.submitRebate(rebateBean);
    }

    @Override
    public void submitExtraPair(Activity activity, String extraKey, String extraValue) {
        super.submitExtraPairData(extraKey, extraValue);
    }

    @Override
    public void onStop(Activity activity) {
        if (adManager != null)
            adManager.onStop(activity);
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the visitor dialog and the ad manager for every request code
        // before the payment branches are checked.
        if (visitorDialog != null)
            visitorDialog.onActivityResult(requestCode, resultCode, data);
        if (adManager != null)
            adManager.onActivityResult(activity, requestCode, resultCode, data);

        // standalone mode: validate the finished payment locally
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK
                    && payValidateInfo != null && isOnline == 0) {
            // The user first confirms in PayConfirmDialog; only then does OrderDialog start
            // checking the order with the pay-callback delays and retry count from the config.
            final PayConfirmDialog dialog = new PayConfirmDialog(activity);
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    orderDialog = new OrderDialog(activity, new OrderDialog.Callback() {
                        @Override
                        public void onComplete(String payJson) {
                            try {
                                // The completion JSON from OrderDialog must hold order_id, type,
                                // amount and amount_type; a missing key only logs, so neither
                                // payComplete nor the tracker runs.
                                JSONObject object = new JSONObject(payJson);
                                String rhOrderId = object.getString("order_id");
                                String currency = object.getString("type");
                                String amount = object.getString("amount");
                                String amountType = object.getString("amount_type");

                                LogUtils.d("单机充值成功热云打点成功!");
                                apiCallBack.payComplete(payJson);
                                // payComplete fires before the tracking call. Amounts go to the
                                // tracker in hundredths, so an amount of "6" or "6.00" is reported
                                // as 600.
                                ReyunTracker.trackPayment(rhOrderId, currency, amountType, (int) Math.round(Double.parseDouble(amount) * 100));
                            } catch (JSONException e) {
                                LogUtils.e(e);
                            }
                        }
                    });
                    orderDialog.setPayValidateBean(payValidateInfo);
                    orderDialog.setCallbackTimes(payTimes);
                    orderDialog.setMessage("订单正在处理...");
                    orderDialog.setCount(payTimesCount);
                    orderDialog.start();
                }
            });
            dialog.show();
        } else if (requestCode == 1008 && resultCode == Activity.RESULT_OK
                && payValidateInfo != null && isOnline == 1) {
            // online mode: cache the order and poll its state
            if (ReyunTracker.isEnabled()) {
                OrderReportBean orderReportInfo = new OrderReportBean();
                orderReportInfo.setOrderId(payValidateInfo.getOrderId());
                // The row starts with status 1 and the same retry count and delays used by the
                // standalone path, plus the current user ids, and polling begins at once.
                orderReportInfo.setStatus(1);
                orderReportInfo.setLoopCount(payTimesCount);
                orderReportInfo.setTimes(payTimes);
                orderReportInfo.setCommonUserId(commonUserId);
                orderReportInfo.setUserId(channelUserId);
                OrderDbHelper.getInstance(this.activity).insertOrder(orderReportInfo);

                OrderPollManager.getInstance().poll(activity, orderReportInfo);
            }
        }
    }

    @Override
    public void onNewIntent(final Activity activity, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (adManager != null)
            adManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public String getSdkVersion(Activity activity) {
        // Both version getters return the same literal.
        return "2.7.14";
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public boolean exitGame(Activity activity) {
        // Returns false unconditionally, without showing any exit dialog.
        return false;
    }

    @Override
    public String getChannelSdkVersion(Activity activity) {
        return "2.7.14";
    }

    private void saveUserInfo(String json, String bindType, int realNameStatus, String name, String idCard) {
        try {
            JSONObject userObject = new JSONObject(json);
            // The chained assignment also replaces the commonUserId field with the server's uuid,
            // so code running after this call sees the new id.
            String uuid = commonUserId = userObject.optString("uuid");
            // optString turns missing keys into empty strings, so a partial response still saves a
            // UserBean instead of failing.
            String userId = userObject.optString("user_id");
            String bindUid = userObject.optString("bind_uid");
            String bindUser = userObject.optString("bind_user");
            String guid = userObject.optString("guid");

            UserBean userBean = new UserBean();
            userBean.setGuid(guid);
            userBean.setUserId(userId);
            userBean.setBindUid(bindUid);
            userBean.setBindUser(bindUser);
            userBean.setBindType(bindType);
            userBean.setUuid(uuid);
            userBean.setName(name);
            userBean.setIdentity(idCard);
            userBean.setRealNameStatus(realNameStatus);

            LogUtils.d("上传用户信息成功!");
            // onLoginInfo reads this bean on a later launch; with loginType 0 its bind fields are
            // reported again as an automatic login.
            SPUtils.putBean(activity, "user_bean_key", userBean);
        } catch (JSONException e) {
            LogUtils.e("上传用户信息：" + e);
        }
    }

    private void handleLoginResult(String json, boolean isChangeAccount) throws JSONException {
        JSONObject object = new JSONObject(json);
        final String uid = object.optString("bind_uid");
        String bindUser = object.optString("bind_user");
        final String bindType = object.optString("bind_type");
        channelUserId = object.optString("user_id");
        // The common id comes from preferences, defaulting to "0"; "0" or an empty value is
        // treated as a first login and tracked as a registration with that value.
        commonUserId = (String) SPUtils.get(activity, "common_user_id_key", "0");
        if (commonUserId.equals("0") || TextUtils.isEmpty(commonUserId)) {
            ReyunTracker.trackRegister(commonUserId);
        }

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setBindType(bindType);
        loginRequest.setBindUser(bindUser);
        loginRequest.setBindUid(uid);
        loginRequest.setChannelUserId(channelUserId);
        loginRequest.setCommonUserId(commonUserId);
        loginRequest.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("融合登录失败：code = " + code + ",message = " + message);
                try {
                    // Failure codes: "1000" announces login_type 2 through ReportManager, "2001"
                    // shows a TipDialog with the server message, and any other code shows
                    // showAlert, whose confirm reruns init.
                    if (code.equals("1000")) {
                        JSONObject object = new JSONObject();
                        object.put("login_type", 2);
                        object.put("login_msg", "不正常登录");
                        ReportManager.getInstance().notifyLoginType(object.toString());
                    } else if (code.equals("2001")) {
                        new TipDialog(activity, "提示", message, true).show();
                    } else {
                        showAlert("登录失败", message);
                    }
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
            }

            @Override
            public void onSuccess(final String code, final String message) {
                LogUtils.d("融合登录成功：code = " + code + ",message = " + message);

                // The listener is reset on every successful login, the same as in onDestroy().
                if (listener != null) {
                    listener.reset();
                }

                // The raw login response goes to checkRealName, which calls back with the adult
                // flag, real-name status, name and id card used below.
                checkRealName(message, new AdCallback() {
                    @Override
                    public void onSuccess(int adultFlag, int realNameStatus, String name, String idCard) {
                        try {
                            JSONObject dataObject = new JSONObject(message);
                            // An adult flag of 1 starts the base class anti-addiction handling
                            // before anything else in this callback.
                            if (adultFlag == 1) {
                                startAntiAddiction();
                            }

                            // The protocol dialog appears only when the config enables the button
                            // (value 1) and the agreement flag in preferences is still false.
                            boolean agreeFlag = (boolean) SPUtils.get(activity, "3k_protocol_key", false);
                            if (agreementButton == 1 && !agreeFlag) {
                                Dialog privacyDialog = new ProtocolDialog(activity, privacyText, noticeText, tipsText);
                                privacyDialog.show();
                                // Sizing runs after show() so the dialog's window already exists
                                // when its attributes are changed.
                                adjustDialogSize(privacyDialog);
                            }
                            onLoginChecked();

                            // Every order cached in the database, including ones from earlier
                            // sessions, is polled again on each successful login.
                            List<OrderReportBean> orders = OrderDbHelper.getInstance(activity).queryOrders();
                            LogUtils.d("轮询" + orders.size() + "条热云缓存订单!!!");
                            for (OrderReportBean order : orders) {
                                OrderPollManager.getInstance().poll(activity, order);
                            }

                            // Only in standalone mode the server is asked which orders failed
                            // delivery; each returned id is checked separately and each confirmed
                            // order is reported through payComplete with its check response.
                            if (isOnline == 0) {
                                FailedOrderQueryRequest queryRequest = new FailedOrderQueryRequest();
                                queryRequest.setChannelUserId(channelUserId);
                                queryRequest.setCommonUserId(commonUserId);
                                queryRequest.request(activity, new RequestCallback() {
                                    @Override
                                    public void onFail(String code, String message) {
                                        LogUtils.e("查询发货失败订单：code = " + code + ",message = " + message);
                                    }

                                    @Override
                                    public void onSuccess(String code, String message) {
                                        LogUtils.d("查询发货失败订单：code = " + code + ",message = " + message);
                                        try {
                                            JSONObject queryObject = new JSONObject(message);
                                            JSONArray orderIds = queryObject.getJSONArray("order_id");
                                            for (int i = 0; i < orderIds.length(); i++) {
                                                final String orderId = orderIds.getString(i);
                                                OrderCheckRequest checkRequest = new OrderCheckRequest();
                                                // These setters run when the query response arrives,
                                                // so they read the fields at that time, after
                                                // saveUserInfo below may already have replaced
                                                // commonUserId with the uuid.
                                                checkRequest.setCommonUserId(commonUserId);
                                                checkRequest.setChannelUserId(channelUserId);
                                                checkRequest.setOrderId(orderId);
                                                checkRequest.request(context, new RequestCallback() {
                                                    @Override
                                                    public void onFail(String code, String message) {
                                                        LogUtils.e(orderId + " ==> ：code = " + code + ",message = " + message);
                                                    }

                                                    @Override
                                                    public void onSuccess(String code, String message) {
                                                        LogUtils.d(orderId + " ==> 订单已支付完成： code = " + code + ",message = " + message);
                                                        apiCallBack.payComplete(message);
                                                    }
                                                });
                                            }
                                        } catch (JSONException e) {
                                            LogUtils.e(e);
                                        }
                                    }
                                });
                            }

                            // trackLogin receives commonUserId before saveUserInfo replaces it
                            // with the uuid from the response.
                            ReyunTracker.trackLogin(commonUserId);
                            saveUserInfo(message, bindType, realNameStatus, name, idCard);
                            dismissLoadingDialog();
                            // The result passed to the game has the form {"code": code, "data":
                            // login response, "message": text}; only the message text and the
                            // callback differ between the two paths.
                            JSONObject valueObject = new JSONObject();
                            valueObject.put("code", code);
                            valueObject.put("data", dataObject);
                            if (isChangeAccount) {
                                valueObject.put("message", "登录成功");
                                apiCallBack.changeAccount(valueObject.toString());
                            } else {
                                valueObject.put("message", "初始化成功");
                                apiCallBack.initFinish(valueObject.toString());
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            showAlert("登录失败", "接口数据异常，请联系技术人员!");
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // A real-name check failure shows the alert without dismissing the loading
                        // dialog; confirming it reruns init.
                        showAlert("提示", "融合服务器登录接口：实名认证相关数据异常！");
                    }
                });
            }
        });
    }

    /**
     * Centers the dialog and sizes it as a fraction of the display: landscape uses 60% width and
     * 90% height, other orientations 90% width and 50% height. Example: a 1920x1080 landscape
     * display gives 1152x972; a 1080x1920 portrait display gives 972x960.
     */
    private void adjustDialogSize(Dialog dialog) {
        Window window = dialog.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Orientation comes from the base-class activity, not from the dialog's own context.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int) (display.getWidth() * 0.6);
            params.height = (int) (display.getHeight() * 0.9);
        } else {
            params.width = (int) (display.getWidth() * 0.9);
            params.height = (int) (display.getHeight() * 0.5);
        }
        dialog.getWindow().setAttributes(params);
    }

    private void showLoading(Context context, String msg) {
        // A builder is made on every call, but it is used only when no dialog exists yet, so the
        // message of a later call is ignored while an earlier dialog is still kept.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setMessage(msg);
        builder.setCancelable(false);
        if (loadingDialog == null)
            loadingDialog = builder.create();
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The reference is dropped only when the dialog is showing; a dialog that is no longer
        // showing stays cached and is shown again by the next showLoading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


}
