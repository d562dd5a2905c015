package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

/**
 * Stand-in for the Baidu online-game SDK, which can't be had here: only the calls the Baidu
 * channel makes. Init and login succeed with a stand-in account, pay answers cancelled unless a
 * test sets payCode to 0. Answers come on the main thread, as from the SDK's own screens.
 */
public class BDGameSDK {

    /** The codes the next init, login and pay answer with; 0 is success. */
    public static int initCode = 0;
    public static int loginCode = 0;
    public static int payCode = -30;
    /** The account the next login signs in with. */
    public static String account = "bd_10001";
    /** The float window's account switch and a session expiry answer through these. */
    public static IResponse<Void> changeAccountListener;
    public static IResponse<Void> sessionInvalidListener;

    private static String loginUid = "";

    public static void initApplication(Application application) {
    }

    public static void init(Activity activity, BDGameSDKSetting setting, final IResponse<Void> response) {
        final int code = initCode;
        post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, code == 0 ? "初始化成功" : "初始化失败", null);
            }
        });
    }

    public static void login(Activity activity, final IResponse<Void> response) {
        final int code = loginCode;
        if (code == 0) {
            loginUid = account;
        }
        post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, code == 0 ? "登录成功" : "登录失败", null);
            }
        });
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginUid.isEmpty() ? "" : "token_" + loginUid;
    }

    /**
     * The float view calls do nothing in this stub, unlike the SDK, which shows and hides its
     * floating window.
     */
    public static void showFloatView(Activity activity) {
    }

    public static void closeFloatView(Activity activity) {
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void pay(Activity activity, final PayOrderInfo info, String unused,
                           final IResponse<PayOrderInfo> response) {
        final int code = payCode;
        post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, code == 0 ? "支付成功" : "支付已取消", info);
            }
        });
    }

    /** The player confirms the SDK's exit dialog. */
    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGameExit();
            }
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
