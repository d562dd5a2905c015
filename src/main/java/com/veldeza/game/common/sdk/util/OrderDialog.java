/*
 * Polls the server for an order's payment state while a loading dialog stays on screen. start
 * shows the dialog, and schedule(0) posts the first check after callbackTimes[0] seconds; each
 * failed check schedules the next index. A success or running out of attempts ends the run through
 * finish. The bean, the times, the message and the count must be set before start, because start
 * and the posted checks read them. All waiting happens on a main-looper handler, and processing
 * tells callers whether a poll is still running.
 */
package com.veldeza.game.common.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.request.BaseRequestParams;
import com.veldeza.game.common.sdk.ui.LoadingDialog;
import com.veldeza.game.common.sdk.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the server whether an order is paid, on the pay_callback_rule schedule (seconds before
 * each ask), showing its message meanwhile. Once paid, the callback gets the server's order; when
 * the count is used up unpaid, it stops.
 */
public class OrderDialog {

    public interface Callback {
        /**
         * Receives the message from the server's successful check answer.
         */
        void onComplete(String message);
    }

    private final Activity activity;
    private final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CommonPayValidateBean payValidateBean;
    /**
     * Starts empty, so calling start without setCallbackTimes ends at once with the unpaid toast.
     */
    private List<Integer> callbackTimes = new ArrayList<>();
    private String message;
    /**
     * This caps the number of checks; the run stops at whichever is smaller, count or the list
     * size, so 0 ends it before any check.
     */
    private int count;
    private boolean processing;
    private LoadingDialog loadingDialog;

    public OrderDialog(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setPayValidateBean(CommonPayValidateBean payValidateBean) {
        this.payValidateBean = payValidateBean;
    }

    public void setCallbackTimes(List<Integer> callbackTimes) {
        this.callbackTimes = callbackTimes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void start() {
        processing = true;
        // Not cancelable, so the back key cannot hide the dialog while checks are still posted.
        loadingDialog = new LoadingDialog.Builder(activity).setMessage(message).setCancelable(false).create();
        loadingDialog.show();
        schedule(0);
    }

    private void schedule(final int index) {
        // For example, count 3 with times [2, 5, 10, 30] makes at most three checks, each waiting
        // 2, 5 or 10 seconds after the previous answer, and then shows the toast.
        if (index >= count || index >= callbackTimes.size()) {
            finish();
            ToastUtil.makeText(activity, "订单暂未支付完成，请稍后查看", Toast.LENGTH_SHORT).show();
            return;
        }
        // Times are in seconds; multiplying by 1000L gives milliseconds in long arithmetic.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new request object is built for each attempt from the bean as it is at that
                // moment.
                new OrderCheck(payValidateBean).request(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        // finish runs before the callback, so the dialog is already gone and
                        // isProcessing is false when onComplete is called.
                        finish();
                        callback.onComplete(message);
                    }

                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.d("订单查询第" + (index + 1) + "次：" + message);
                        // The next attempt goes back through the handler, so each retry waits its
                        // own delay and does not run right away.
                        schedule(index + 1);
                    }
                });
            }
        }, callbackTimes.get(index) * 1000L);
    }

    private void finish() {
        processing = false;
        // The guard makes finish harmless when the dialog was never shown or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The order check: the order as the server made it.
     */
    private static class OrderCheck extends BaseRequestParams {

        /**
         * Sends the order id, both user ids and the amount, so the check can be matched to the
         * order the server made.
         */
        OrderCheck(CommonPayValidateBean bean) {
            put("order_id", bean.getOrderId());
            put("channel_user_id", bean.getChannelUserId());
            put("common_user_id", bean.getCommonUserId());
            put("amount", bean.getAmount());
        }

        @Override
        protected Map<String, String> makeParams(Context context) {
            return buildParams(context, "pay", "check");
        }
    }
}
