package com.iapppay.alpha.sdk.main;

import android.app.Activity;

import com.iapppay.alpha.interfaces.callback.IPayResultCallback;

/**
 * Stand-in for the iAppPay SDK's entry point (the vendor SDK can't be had). A payment is
 * cancelled unless a test's own call sets the next one paid.
 */
public class IAppPay {

    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCEL = 2;

    /** The app id of the last init, null before any. */
    public static String appId;
    /** The pay channel of the last payment. */
    public static int lastPayChannel;

    private static boolean nextPaid;
    private static String nextPaySign;

    /**
     * For tests: the next payment is paid, answered with this sign value; null answers the signed
     * order itself (valid for the public key that pairs with the order's private key).
     */
    public static void payNext(String signValue) {
        nextPaid = true;
        nextPaySign = signValue;
    }

    public static void init(Activity activity, String appId, String acId) {
        IAppPay.appId = appId;
    }

    public static void startPay(Activity activity, String transData, int payChannel, IPayResultCallback callback) {
        boolean paid = nextPaid;
        String sign = nextPaySign;
        nextPaid = false;
        nextPaySign = null;
        lastPayChannel = payChannel;
        // The callback runs inside this call and no pay screen is shown, whereas the vendor SDK
        // answers only after the player leaves its pay screen.
        if (paid) {
            callback.onPayResult(PAY_SUCCESS, sign != null ? sign : transData, "支付成功");
        } else {
            callback.onPayResult(PAY_CANCEL, "", "支付取消");
        }
    }
}
