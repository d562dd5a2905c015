/*
 * Runs the checks of one cached order as a chain on the main thread. Each step waits the order's
 * next delay and sends an OrderCheckRequest, and a failed answer schedules the following step. A
 * paid answer removes the row through OrderDbHelper and reports the payment to ReyunTracker, which
 * ends the chain. stop() cancels the waiting steps, and the generation number each chain carries
 * stops chains whose request is still in flight.
 */
package app.sdk.kkk.channel.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.sdk.kkk.channel.db.OrderDbHelper;
import app.sdk.kkk.channel.net.OrderCheckRequest;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.kkk.entity.OrderReportBean;

import java.util.List;

import org.json.JSONObject;

/**
 * Polls cached online orders: each order is checked after each of its times (seconds), at most
 * loopCount times. A paid order is tracked as a payment and forgotten; an order still unpaid at
 * the end stays cached for the next login.
 */
public class OrderPollManager {

    private static OrderPollManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Raised by stop(), so answers to checks sent before it schedule nothing more. */
    private int generation;

    public static synchronized OrderPollManager getInstance() {
        if (instance == null) {
            instance = new OrderPollManager();
        }
        return instance;
    }

    /**
     * Starts at step 0, so the first check waits times[0] seconds.
     */
    public void poll(Activity activity, OrderReportBean order) {
        schedule(activity, order, 0, generation);
    }

    /**
     * Stops every poll; the cached orders stay.
     */
    public void stop() {
        generation++;
        // Removing the queued runnables cancels the waits, while answers already on their way are
        // stopped by the generation check.
        handler.removeCallbacksAndMessages(null);
    }

    private void schedule(final Activity activity, final OrderReportBean order, final int index, final int started) {
        List<Integer> times = order.getTimes();
        // With times [5, 10, 30] and loopCount 2, the order is checked after 5 s and again 10 s
        // after the first failed answer, then polling stops and the 30 is never used.
        if (started != generation || times == null || index >= order.getLoopCount() || index >= times.size()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderCheckRequest request = new OrderCheckRequest();
                request.setCommonUserId(order.getCommonUserId());
                request.setChannelUserId(order.getUserId());
                request.setOrderId(order.getOrderId());
                request.request(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(String code, String message) {
                        LogUtils.d(order.getOrderId() + " 订单已支付：" + message);
                        // The row is deleted before the answer is parsed, so a malformed answer
                        // only skips the tracking and the order still counts as confirmed.
                        OrderDbHelper.getInstance(activity).deleteOrder(order.getOrderId());
                        try {
                            JSONObject paid = new JSONObject(message);
                            ReyunTracker.trackPayment(order.getOrderId(), paid.getString("type"),
                                    paid.getString("amount_type"), Integer.parseInt(paid.getString("amount")) * 100);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    @Override
                    public void onFail(String code, String message) {
                        LogUtils.d(order.getOrderId() + " 第" + (index + 1) + "次查询：" + message);
                        schedule(activity, order, index + 1, started);
                    }
                });
            }
        }, times.get(index) * 1000L);
    }
}
