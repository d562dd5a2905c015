/*
 * init keeps the activity, bean and game callback and passes control to the permission check.
 * saveConfig and applyExtraConfig store the server's answer, which beforeLogin and checkRealName
 * then read. startAntiAddiction arms an OnlineTimer that onLogout disarms, and the timer posts to
 * the main thread. The submit and save methods only keep the game's latest data for subclasses,
 * each call replacing the last.
 */
package com.veldeza.game.common.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.CancelCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonUpdateBean;
import com.veldeza.game.common.sdk.ui.RealNameTipsDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.veldeza.game.common.sdk.ui.UpdateDialog;
import com.veldeza.game.common.sdk.utils.PermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every channel adapter shares: the host activity and the game's callback, the common part
 * of the server's config, the update check before login, the real-name check after it and the
 * anti-addiction timer.
 */
public class BaseSdk {

    /**
     * activity and context come from init; application comes only from initApplication.
     */
    public Activity activity;
    public Context context;
    public Application application;
    public CommonSDKApiCallBack apiCallBack;
    public CommonInitBean initBean;
    public CommonRoleBean roleBean;
    /**
     * checkRealName keeps the ids in SPUtils, not in these fields.
     */
    public String channelUserId;
    public String commonUserId;
    /** 0 standalone, 1 online. */
    public int isOnline;
    public int isServer;
    public int isRole;
    /** Minutes a player under anti-addiction may play before the tip. */
    public int onlineTimeRule;
    /** 1: the channel checks real names itself, so the common check is skipped. */
    public int realNameOption;
    /** The anti-addiction timer; reset on logout and on every login. */
    protected OnlineTimer listener;

    protected CommonPayInfoBean payInfo;
    protected CommonRebateBean rebateBean;
    protected String extraData;
    protected String extraKey, extraValue;
    /**
     * Null when the server offers no update; beforeLogin reads it.
     */
    private CommonUpdateBean updateBean;

    public void initApplication(Application application) {
        this.application = application;
    }

    /**
     * Keeps the activity, bean and callback, asks for the permissions the app declares and then
     * calls permissionCallback.
     */
    protected void init(Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callBack,
                        PermissionCallback permissionCallback) {
        this.activity = activity;
        // The application context, which checkRealName falls back to when activity is null.
        this.context = activity.getApplicationContext();
        this.initBean = initBean;
        this.apiCallBack = callBack;
        try {
            PermissionUtils.checkPermissions(activity, "权限申请",
                    "您禁止了部分必要权限，需要打开权限才能继续游戏！", permissionCallback);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
            // If the package info cannot be read, the permission step is skipped and init goes on
            // as if permission were granted.
            permissionCallback.onGranted();
        }
    }

    public void onCreate() {
    }

    public void onLogout() {
        // This only cancels a pending tip; the timer object stays for the next login.
        if (listener != null) {
            listener.reset();
        }
    }

    public void submitExtraData(String extra) {
        this.extraData = extra;
    }

    public void savePayInfo(CommonPayInfoBean payInfo) {
        this.payInfo = payInfo;
    }

    public void submitRebate(CommonRebateBean rebateBean) {
        this.rebateBean = rebateBean;
    }

    public void submitExtraPairData(String key, String value) {
        this.extraKey = key;
        this.extraValue = value;
    }

    public void saveRoleInfo(CommonRoleBean roleBean) {
        this.roleBean = roleBean;
    }

    /**
     * The common switches of the server's config.
     */
    public void saveConfig(JSONObject config) {
        // optInt gives 0 for a missing or non-numeric key. So a missing real_name_option keeps the
        // common check, and a missing online_time_rule turns the timer off.
        isOnline = config.optInt("is_online");
        isServer = config.optInt("is_server");
        isRole = config.optInt("is_role");
        onlineTimeRule = config.optInt("online_time_rule");
        realNameOption = config.optInt("real_name_option");
    }

    /**
     * The update the server offers, if any: update_cfg {url, sign, is_update, title, content}.
     */
    public void applyExtraConfig(JSONObject config) {
        JSONObject update = config.optJSONObject("update_cfg");
        // An update_cfg without a url counts as no update and clears any earlier offer, so each
        // config answer replaces the last.
        if (update == null || TextUtils.isEmpty(update.optString("url"))) {
            updateBean = null;
            return;
        }
        updateBean = new CommonUpdateBean();
        updateBean.setUrl(update.optString("url"));
        updateBean.setSign(update.optString("sign"));
        updateBean.setIsUpdate(update.optInt("is_update"));
        updateBean.setTitle(update.optString("title"));
        updateBean.setContent(update.optString("content"));
    }

    /**
     * The step before login: an offered update is shown first, and next runs when the player
     * goes on without it; with none, next runs at once.
     */
    public void beforeLogin(CancelCallback next) {
        if (updateBean == null) {
            // With no offer, next runs on this call's thread before beforeLogin returns.
            next.onCancel();
            return;
        }
        UpdateDialog dialog = new UpdateDialog(activity, updateBean);
        // next is handed to the dialog and is not called here.
        dialog.setCallback(next);
        dialog.show();
    }

    /**
     * The real-name check of the server's login answer. The ids are kept first, since the
     * real-name dialog sends them. A verified player, or a channel that checks real names itself,
     * passes at once; otherwise the player is asked to verify (real_name_type: 0 and 1 may put it
     * off, other values may not).
     */
    public void checkRealName(String loginJson, AdCallback callback) {
        try {
            JSONObject object = new JSONObject(loginJson);
            Context context = activity != null ? activity : this.context;
            // Empty ids leave the stored ones untouched, so an answer without ids keeps the
            // previous ids.
            if (!TextUtils.isEmpty(object.optString("user_id"))) {
                SPUtils.put(context, "channel_user_id_key", object.optString("user_id"));
            }
            if (!TextUtils.isEmpty(object.optString("uuid"))) {
                SPUtils.put(context, "common_user_id_key", object.optString("uuid"));
            }
            int status = object.optInt("real_name_status");
            // Example: realNameOption 1 passes even with status 0. With option 0, only status 1
            // passes, and a missing status counts as 0.
            if (realNameOption == 1 || status == 1) {
                // A missing is_indulgence gives 0, and a missing real_name or id_card gives an
                // empty string.
                callback.onSuccess(object.optInt("is_indulgence"), status,
                        object.optString("real_name"), object.optString("id_card"));
                return;
            }
            RealNameTipsDialog dialog = new RealNameTipsDialog(activity, "实名认证",
                    "根据国家规定，游戏用户需进行实名认证。", "立即认证", "稍后认证",
                    object.optInt("real_name_type"));
            // The callback is left to the dialog and is not called here.
            dialog.setCallback(callback);
            dialog.show();
        } catch (JSONException e) {
            LogUtils.e(e);
            // A loginJson that is not a JSON object reaches onFail with nothing stored.
            callback.onFail("实名认证数据异常");
        }
    }

    /**
     * For a player under anti-addiction: after onlineTimeRule minutes of play a tip says that
     * today's time is up.
     */
    protected void startAntiAddiction() {
        // A rule that is zero, negative or missing means no timer.
        if (onlineTimeRule <= 0) {
            return;
        }
        if (listener == null) {
            listener = new OnlineTimer();
        }
        // Example: rule 90 gives 90 * 60 * 1000 = 5,400,000 ms. The 1000L makes the last
        // multiplication a long.
        listener.start(onlineTimeRule * 60 * 1000L);
    }

    public void onLoginChecked() {
        LogUtils.d("登录校验完成");
    }

    /**
     * The server of the last reported role, or null before any.
     */
    public String getServerId() {
        return roleBean != null ? roleBean.getServerId() : null;
    }

    /**
     * Counts a player's online time and shows the anti-addiction tip when it is up.
     */
    protected class OnlineTimer implements Runnable {

        /**
         * The handler is bound to the main looper, so run, and with it the tip, happens on the
         * main thread whichever thread calls start.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        void start(long delayMillis) {
            // Any pending tip is dropped first, so a second start begins a fresh countdown instead
            // of adding another tip.
            reset();
            handler.postDelayed(this, delayMillis);
        }

        public void reset() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // The runnable does not repost itself, so each start shows at most one tip.
            new TipDialog(activity, "防沉迷提示", "您今日的游戏时间已达上限，请注意休息！").show();
        }
    }
}
