package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.recharge.RechargeOrder;

/**
 * Stand-in for the 4399 operate SDK's standalone centre (recharge only, no sign-in), which can't
 * be had. A recharge answers on the main thread through the listener given to init: unpaid
 * (cancelled) unless a test called {@link #payNext()}, then the goods are delivered.
 */
public class SingleOperateCenter {

    public interface SingleRechargeListener {
        boolean notifyDeliverGoods(boolean flag, RechargeOrder order);

        void onRechargeFinished(boolean flag, String info);
    }

    private static final SingleOperateCenter INSTANCE = new SingleOperateCenter();
    private static boolean paid;

    private SingleRechargeListener listener;

    /** The amount of the last recharge (for tests). */
    public static String lastAmount;

    public static SingleOperateCenter getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in single";
    }

    /** The next recharge is paid (for tests). */
    public static void payNext() {
        paid = true;
    }

    public void init(Activity activity, SingleRechargeListener listener) {
        this.listener = listener;
    }

    public void recharge(Activity activity, final String amount, final String productName, final String orderId) {
        final boolean success = paid;
        paid = false;
        lastAmount = amount;
        final SingleRechargeListener target = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    target.notifyDeliverGoods(true, new RechargeOrder(orderId, amount, productName));
                }
                target.onRechargeFinished(success, success ? "success" : "cancelled");
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
