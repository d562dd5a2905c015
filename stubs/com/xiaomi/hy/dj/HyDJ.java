package com.xiaomi.hy.dj;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.hy.dj.purchase.FeePurchase;

/**
 * Stand-in of the Xiaomi standalone (HyDJ) SDK. Each cashier (Alipay, WeChat, QQ wallet) answers
 * that the player cancelled, in its own words, unless a test makes the next payment paid; a paid
 * one answers the stand-in's own order info.
 */
public class HyDJ {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final HyDJ INSTANCE = new HyDJ();
    private static boolean paidNext;

    public static void init(Application application, String appId, String appKey, final InitCallback callback) {
        MAIN.post(callback::onInitCompleted);
    }

    public static HyDJ getInstance() {
        return INSTANCE;
    }

    /** For tests: the next payment is paid. */
    public static void payNext() {
        paidNext = true;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void aliPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        pay(purchase, "支付宝支付已取消", callback);
    }

    public void wxPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        pay(purchase, "微信支付已取消", callback);
    }

    public void qqPay(Activity activity, FeePurchase purchase, PayResultCallback callback) {
        pay(purchase, "QQ钱包支付已取消", callback);
    }

    /**
     * Unlike the SDK, no Alipay, WeChat or QQ wallet cashier opens here: the activity and fee are
     * ignored, and the answer is posted to the main looper.
     */
    private static void pay(final FeePurchase purchase, final String cancelled, final PayResultCallback callback) {
        final boolean paid = paidNext;
        paidNext = false;
        MAIN.post(() -> {
            if (paid) {
                callback.onSuccess("HY" + purchase.getCpOrderId());
            } else {
                callback.onError(-18004, cancelled);
            }
        });
    }
}
