/*
 * startLogin and startPay answer before they return, on the caller's thread, without the screens
 * the pay SDK shows, and init keeps nothing.
 */
package com.samsung.sdk.main;

import android.app.Activity;

import com.samsung.interfaces.callback.ILoginResultCallback;
import com.samsung.interfaces.callback.IPayResultCallback;

import java.util.HashMap;

/**
 * Stand-in for the Samsung (iapppay-style) pay SDK's entry point (the vendor SDK can't be had).
 * Sign-in succeeds with a stand-in account, whose sign is the signed login params; a payment is
 * cancelled unless a test's own call sets the next one paid.
 */
public class IAppPay {

    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAILED = 1;
    public static final int LOGIN_CANCELED = 2;

    private static int nextLogin = LOGIN_SUCCESS;
    private static boolean nextPaid;
    private static String nextPaySign;

    /** For tests: how the next sign-in ends. */
    public static void answerNextLogin(int result) {
        nextLogin = result;
    }

    /**
     * For tests: the next payment is paid, answered with this sign value; null answers the signed
     * order itself (valid for the public key that pairs with the order's private key).
     */
    public static void payNext(String signValue) {
        nextPaid = true;
        nextPaySign = signValue;
    }

    public static void init(Activity activity, int orientation, String appId, String acId) {
    }

    public static void startLogin(Activity activity, String loginParams, ILoginResultCallback callback) {
        int result = nextLogin;
        nextLogin = LOGIN_SUCCESS;
        if (result == LOGIN_FAILED) {
            callback.onFaild("1001", "登录失败");
        } else if (result == LOGIN_CANCELED) {
            callback.onCanceled();
        } else {
            callback.onSuccess(loginParams, new HashMap<String, String>());
        }
    }

    public static void startPay(Activity activity, String loginParams, String transData, IPayResultCallback callback) {
        boolean paid = nextPaid;
        String sign = nextPaySign;
        nextPaid = false;
        nextPaySign = null;
        if (paid) {
            callback.onPayResult(0, sign != null ? sign : transData, "支付成功");
        } else {
            callback.onPayResult(2, "", "cancel");
        }
    }
}
