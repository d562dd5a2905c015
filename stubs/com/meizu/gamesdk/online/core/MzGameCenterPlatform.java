package com.meizu.gamesdk.online.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meizu.gamesdk.model.callback.MzExitListener;
import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.model.model.MzAccountInfo;

/**
 * Stand-in of the Meizu online game SDK. Sign-in succeeds with a stand-in account made from the
 * app id; payment answers cancelled (2) unless a test sets another result; the exit dialog
 * answers that the player stays (0).
 */
public class MzGameCenterPlatform {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appId;
    private static int payResult = 2;
    /** The last role the game reported, for tests. */
    public static Bundle lastRole;

    public static void init(Activity activity, String appId, String appKey) {
        MzGameCenterPlatform.appId = appId;
    }

    public static void login(Activity activity, final MzLoginListener listener) {
        final MzAccountInfo account = new MzAccountInfo("mz" + appId, java.util.UUID.randomUUID().toString());
        MAIN.post(() -> listener.onLoginResult(0, account, "登录成功"));
    }

    /** For tests: the code the next payments answer with (0 paid). */
    public static void setPayResult(int code) {
        payResult = code;
    }

    public static void payOnline(Activity activity, final Bundle order, final MzPayListener listener) {
        final int code = payResult;
        // No pay screen is shown: the answer is posted to the main thread at once, whereas the
        // vendor SDK answers only after the player leaves its pay screen.
        MAIN.post(() -> listener.onPayResult(code, order, code == 0 ? "支付成功" : "取消支付"));
    }

    public static void submitRoleInfo(Activity activity, Bundle role) {
        lastRole = role;
    }

    public static void exitSDK(Activity activity, final MzExitListener listener) {
        MAIN.post(() -> listener.callback(0, "继续游戏"));
    }
}
