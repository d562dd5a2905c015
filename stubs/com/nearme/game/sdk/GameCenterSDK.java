// Stand-in for the OPPO game SDK (com.nearme.game.sdk), which can't be had: written from the callers.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OPPO game centre. Once init has had an app secret, sign-in succeeds with a stand-in account
 * and the exit dialog ends the game (without one, sign-in fails and exit throws). Payments answer
 * cancelled (1004) unless a test calls {@link #payNext}. Answers come on the main thread.
 */
public class GameCenterSDK {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static String appSecret;
    private static boolean payNext;
    /** For tests: the age the real-name query answers; when null it fails with verifyFailCode. */
    public static String verifiedAge = "20";
    public static int verifyFailCode = 1012;
    /** The last role the game reported, for tests. */
    public static ReportUserGameInfoParam lastRole;
    private boolean loggedIn;

    /**
     * Only the secret is kept here and the context is never used; the real game centre sets itself
     * up with it.
     */
    public static void init(String secret, Context context) {
        appSecret = secret;
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /** For tests: the next payment is paid. */
    public static synchronized void payNext() {
        payNext = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    public void doLogin(Activity activity, final ApiCallback callback) {
        if (TextUtils.isEmpty(appSecret)) {
            MAIN.post(() -> callback.onFailure("游戏中心未初始化", -1));
            return;
        }
        loggedIn = true;
        MAIN.post(() -> callback.onSuccess("登录成功"));
    }

    public void doGetTokenAndSsoid(final ApiCallback callback) {
        if (!loggedIn) {
            MAIN.post(() -> callback.onFailure("未登录", -1));
            return;
        }
        final JSONObject account = new JSONObject();
        try {
            account.put("token", UUID.randomUUID().toString()).put("ssoid", "oppo-stand-in");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MAIN.post(() -> callback.onSuccess(account.toString()));
    }

    public void doGetVerifiedInfo(final ApiCallback callback) {
        final String age = verifiedAge;
        final int code = verifyFailCode;
        MAIN.post(() -> {
            if (age != null) {
                callback.onSuccess(age);
            } else {
                callback.onFailure("未实名认证", code);
            }
        });
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, final ApiCallback callback) {
        lastRole = param;
        MAIN.post(() -> callback.onSuccess("角色信息上报成功"));
    }

    /**
     * The activity and the order are ignored: no payment page opens and nothing is charged, and
     * the answer rests only on payNext.
     */
    public void doPay(Activity activity, PayInfo payInfo, final ApiCallback callback) {
        final boolean paid = takePaid();
        MAIN.post(() -> {
            if (paid) {
                callback.onSuccess("支付成功");
            } else {
                callback.onFailure("支付取消", 1004);
            }
        });
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, final SinglePayCallback callback) {
        final boolean paid = takePaid();
        MAIN.post(() -> {
            if (paid) {
                callback.onSuccess("支付成功");
            } else {
                callback.onFailure("支付取消", 1004);
            }
        });
    }

    /**
     * No exit dialog is shown here: exitGame is posted at once, as if the player had confirmed it.
     */
    public void onExit(Activity activity, final GameExitCallback callback) {
        if (TextUtils.isEmpty(appSecret)) {
            throw new IllegalStateException("GameCenterSDK not initialised");
        }
        MAIN.post(callback::exitGame);
    }
}
