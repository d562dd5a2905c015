/*
 * setUp places a real order through PayRequest on the FusionServer and hands its id to an
 * OrderDialog that polls it three times (count 3, callbackTimes 1, 1, 1). The tests move the main
 * looper's clock forward with runUntil, and every poll shows up on the server as a pay/check
 * report. The lambda given to the constructor stores the message passed on completion, so
 * completed stays null unless the order was found paid. One test marks the order paid midway; the
 * other lets all three polls fail.
 */
package com.veldeza.game.common.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.request.PayRequest;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FusionServer;
import testutil.Answer;
import testutil.Await;

/** The order poller asks the server on its schedule until the order is paid or the count is used. */
@RunWith(RobolectricTestRunner.class)
public class OrderDialogTest {

    private Activity activity;
    private String completed;
    private OrderDialog poller;

    @Before
    public void setUp() throws Exception {
        // Resets the shared server, so the order placed below is the only one it holds.
        FusionServer.get().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setAmount("600");
        PayRequest pay = new PayRequest();
        pay.setChannelUserId("c1");
        pay.setCommonUserId("u1");
        pay.setPayInfo(info);
        Answer answer = new Answer();
        pay.request(activity, answer);
        CommonPayValidateBean bean = new CommonPayValidateBean();
        bean.setOrderId(answer.data().getString("order_id"));
        // The completion callback's message is stored as is; the paid test parses it as the
        // server's order JSON.
        poller = new OrderDialog(activity, message -> completed = message);
        poller.setPayValidateBean(bean);
        poller.setCallbackTimes(Arrays.asList(1, 1, 1));
        poller.setMessage("订单正在处理...");
        poller.setCount(3);
    }

    /** Moves the clock on, a second at a time, until the condition holds. */
    private static void runUntil(java.util.function.BooleanSupplier condition) {
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void paidAfterTheNoticeGivesTheServersOrder() throws Exception {
        poller.start();
        assertTrue(poller.isProcessing());
        // Waits for at least one poll to reach the server, so the order is proven to be polled
        // while still unpaid and nothing has completed.
        runUntil(() -> FusionServer.get().reports("pay/check").size() >= 1);
        assertNull(completed);
        // After the reset in setUp the order map holds only the order placed there.
        String orderId = FusionServer.get().orders().keySet().iterator().next();
        FusionServer.get().markPaid(orderId);
        // A later poll finds the order paid and passes the server's order to the callback, and the
        // poller then stops processing.
        runUntil(() -> completed != null);
        JSONObject order = new JSONObject(completed);
        assertEquals(orderId, order.getString("order_id"));
        assertEquals("600", order.getString("amount"));
        assertFalse(poller.isProcessing());
    }

    @Test
    public void neverPaidStopsAfterTheCount() {
        poller.start();
        runUntil(() -> !poller.isProcessing());
        // Five more seconds with no new reports prove that polling stopped at exactly the count of
        // 3 and did not keep going.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, FusionServer.get().reports("pay/check").size());
        assertNull(completed);
        assertEquals("订单暂未支付完成，请稍后查看", ShadowToast.getTextOfLatestToast());
    }
}
