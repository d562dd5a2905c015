/*
 * Drives each request class through request(context, callback) against the FusionServer and checks
 * either the JSON it answers or the code and message that reach the callback. setUp resets the
 * shared server before every test, so orders, users and reports from earlier tests cannot leak in.
 * send wraps a request in an Answer and blocks until it is answered, so every test reads its
 * results in line. pay creates an order and returns its id, which tests then feed to the pay/check
 * request, the payment notice or FailedOrderQueryRequest.
 */
package com.veldeza.game.common.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.veldeza.game.common.channels.vivo.order.VivoNotifyParams;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.report.AdRewardEvent;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FusionServer;
import testutil.Answer;
import testutil.Host;

/** The request classes against the running server replacement. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * The Robolectric application is the Context for every request, so no activity has to be
     * built.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private FusionServer server;

    @Before
    public void setUp() {
        server = FusionServer.get();
        // The same server object is reused across tests, so clearing it here is what makes order
        // and uuid assertions independent of test order.
        server.reset();
    }

    /**
     * Answer is both the callback and the result holder: await blocks until the request calls back
     * and returns that same Answer, whose code, message, success and data() the tests read.
     */
    private Answer send(BaseRequestParams request) {
        Answer answer = new Answer();
        request.request(context, answer);
        return answer.await();
    }

    /**
     * Builds an ad hoc request for the pay/check route: order_id is put into the params, then
     * buildParams assembles the request from the context with module "pay" and action "check".
     */
    private static BaseRequestParams check(final String orderId) {
        return new BaseRequestParams() {
            @Override
            protected Map<String, String> makeParams(Context context) {
                put("order_id", orderId);
                return buildParams(context, "pay", "check");
            }
        };
    }

    /**
     * Orders product gem60 for channel user c1 and common user u1, checks that the server echoes
     * the product and amount, and returns the new order id.
     */
    private String pay(String amount) throws Exception {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setAmount(amount);
        PayRequest pay = new PayRequest();
        pay.setChannelUserId("c1");
        pay.setCommonUserId("u1");
        pay.setPayInfo(info);
        JSONObject order = send(pay).data();
        assertEquals("gem60", order.getString("cp_product_id"));
        assertEquals(amount, order.getString("amount"));
        return order.getString("order_id");
    }

    @Test
    public void configIsTheAskingChannels() throws Exception {
        // Comparing toString output means the key order must match as well as the content.
        assertEquals(Host.config("KkkSdk").toString(), send(new ConfigRequest()).data().toString());
    }

    @Test
    public void loginKeepsOneUuidPerChannelUser() throws Exception {
        LoginRequest login = new LoginRequest();
        login.setChannelUserId("c1");
        login.setToken("t");
        // The same LoginRequest is sent again with c1 and must get the uuid the server stored for
        // c1, then with c2 it must get a different one.
        JSONObject first = send(login).data();
        assertEquals("c1", first.getString("user_id"));
        assertEquals(server.users().get("c1"), first.getString("uuid"));
        assertEquals(first.getString("uuid"), send(login).data().getString("uuid"));

        login.setChannelUserId("c2");
        assertNotEquals(first.getString("uuid"), send(login).data().getString("uuid"));
    }

    @Test
    public void orderIsUnpaidUntilThePaymentNotice() throws Exception {
        String orderId = pay("600");
        // Before any payment notice the check fails: the server's code 3001 and its unpaid message
        // reach the callback instead of data.
        Answer unpaid = send(check(orderId));
        assertEquals("3001", unpaid.code);
        assertEquals("订单未支付", unpaid.message);

        // markPaid stands for the payment notice; after it the order shows up once in the
        // failed-order list until a check has returned it.
        server.markPaid(orderId);
        FailedOrderQueryRequest query = new FailedOrderQueryRequest();
        query.setChannelUserId("c1");
        query.setCommonUserId("u1");
        assertEquals(orderId, send(query).data().getJSONArray("order_id").getString(0));
        JSONObject paid = send(check(orderId)).data();
        assertEquals(orderId, paid.getString("order_id"));
        assertEquals("600", paid.getString("amount"));
        // The check at the line above has taken the order off the list, so the same query now
        // answers an empty order_id array.
        assertEquals(0, send(query).data().getJSONArray("order_id").length());
    }

    @Test
    public void vivoNoticeMarksTheOrderPaid() throws Exception {
        String orderId = pay("100");
        VivoNotifyParams notice = new VivoNotifyParams();
        notice.setOrderId(orderId);
        notice.setVivoOrderId("v1");
        send(notice).data();
        // The effect of the notice is read from the server's order map, not from the answer.
        assertEquals("paid", server.orders().get(orderId).getString("status"));
    }

    @Test
    public void badPayAndRealNameReachOnFailWithTheServersMessage() {
        PayRequest pay = new PayRequest();
        // A pay info with no amount set is refused, and success stays false while the server's
        // message is passed through.
        pay.setPayInfo(new CommonPayInfoBean());
        Answer noAmount = send(pay);
        assertFalse(noAmount.success);
        assertEquals("订单金额错误", noAmount.message);

        RealNameRequest realName = new RealNameRequest();
        realName.setRealName("张三");
        realName.setIdCard("110105194912310021");
        // With a Chinese name the ID number is rejected first; with the ID number that passes in
        // the next test, the Latin name is what gets rejected.
        Answer badId = send(realName);
        assertFalse(badId.success);
        assertEquals("身份证号码有误", badId.message);

        realName.setRealName("Zhang");
        realName.setIdCard("11010519491231002X");
        assertEquals("请输入正确的中文姓名", send(realName).message);
    }

    @Test
    public void realNameAnswersIndulgenceFromTheBirthDateOrAge() throws Exception {
        RealNameRequest realName = new RealNameRequest();
        realName.setRealName("张三");
        realName.setIdCard("11010519491231002X");
        assertEquals(0, send(realName).data().getInt("is_indulgence"));

        RealNameRequest byAge = new RealNameRequest();
        // A request carrying only an age of 12, with no name or ID number, is answered with
        // is_indulgence 1.
        byAge.setAge(12);
        assertEquals(1, send(byAge).data().getInt("is_indulgence"));
    }

    @Test
    public void reportsAreKeptWithTheFieldsSent() throws Exception {
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        AdRewardEvent reward = new AdRewardEvent();
        reward.setAdPlacement("c1");
        reward.setAdId("u1");
        reward.setAdType(2);
        reward.setRole(role);
        // A null scene must be left out of the stored report entirely, not sent as a null value.
        reward.setScene(null);
        reward.setRewardStatus("1");
        send(reward).data();
        // reports(route) lists the bodies the server received on that route in arrival order, so
        // index 0 is this report.
        JSONObject kept = server.reports("ad/reward").get(0);
        assertEquals("c1", kept.getString("ad_placement"));
        assertEquals("u1", kept.getString("ad_id"));
        assertEquals(2, kept.getInt("ad_type"));
        assertEquals("r1", kept.getJSONObject("role").getString("role_id"));
        assertEquals("1", kept.getString("reward_status"));
        assertFalse(kept.has("scene"));

        RoleReportRequest report = new RoleReportRequest();
        report.setCommonUserId("u1");
        report.setRole(role);
        // The same role is reported twice: the first answer has type 1 and the repeat type 2.
        assertEquals(1, send(report).data().getInt("type"));
        assertEquals(2, send(report).data().getInt("type"));
    }
}
