package com.lenovo.lsf.gamesdk;

import android.app.Activity;

/**
 * Stand-in for the Lenovo game SDK's entry point (the vendor SDK can't be had). Once initialised
 * for an app, sign-in succeeds with a stand-in account's token; a payment is cancelled and the
 * quit dialog keeps the player in the game, unless a test's own call sets the next answer.
 */
public class LenovoGameApi {

    public static final int PAY_SUCCESS = 1001;
    public static final int PAY_CANCEL = 1003;

    /** The app id of the last init, null before any. */
    public static String appId;
    /** The last pay request, null before any. */
    public static GamePayRequest lastPay;
    /** How many times the quit dialog was shown. */
    public static int quits;

    private static String nextLoginError;
    private static int nextPay = PAY_CANCEL;

    /** For tests: the next sign-in fails with this message. */
    public static void failNextLogin(String message) {
        nextLoginError = message;
    }

    /** For tests: the next payment answers this code. */
    public static void payNext(int resultCode) {
        nextPay = resultCode;
    }

    public static void doInit(Activity activity, String appId) {
        LenovoGameApi.appId = appId;
    }

    public static void doAutoLogin(Activity activity, IAuthResult result) {
        String error = appId == null ? "未初始化" : nextLoginError;
        nextLoginError = null;
        if (error != null) {
            result.onFinished(false, error);
        } else {
            result.onFinished(true, "lst-" + appId + "-" + Long.toHexString(System.nanoTime()));
        }
    }

    public static void doQuit(Activity activity, IAuthResult result) {
        quits++;
        result.onFinished(false, "");
    }

    public static void doPay(Activity activity, String unused, GamePayRequest request, IPayResult result) {
        lastPay = request;
        int code = nextPay;
        nextPay = PAY_CANCEL;
        // The answer comes inside this call and no pay screen is shown, whereas the vendor SDK
        // answers only after the player leaves its pay screen.
        result.onPayResult(code, "", code == PAY_SUCCESS ? "支付成功" : code == PAY_CANCEL ? "取消支付" : "支付失败");
    }
}
