/*
 * Drives SamsungSdkAdapter under Robolectric: login goes through CommonSDKManager, while pay, role
 * reports, exit and the unopened features are called on the adapter or the facade. setUp has
 * initApplication build the channel, then reads it out of the manager's private channel field by
 * reflection. Results are read from GameCallback, the shared FusionServer, dialogs and toasts, and
 * static hooks on IAppPay and SamsungNoticeSdk choose the next login, pay and quit answers.
 * login() and finishLogin() wait for the real-name tip, put it off and return the initFinish JSON.
 */
package com.veldeza.game.common.channels.samsung.adapter;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.click;
import static testutil.Screen.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;

import com.samsung.sdk.main.IAppPay;
import com.samsung.sdk.notice.SamsungNoticeSdk;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.RealNameTipsDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import server.FusionServer;
import testutil.Await;
import testutil.GameCallback;
import testutil.Host;

@RunWith(RobolectricTestRunner.class)
public class SamsungSdkAdapterTest {

    private final FusionServer server = FusionServer.get();
    private final GameCallback game = new GameCallback();
    private final CommonSDKManager sdk = CommonSDKManager.newInstance();
    private Activity activity;
    private SamsungSdkAdapter channel;

    @Before
    public void setUp() throws Exception {
        // The shared server is reset so user and order counts start at zero.
        server.reset();
        Host.useChannel(SamsungSdkAdapter.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initApplication(activity.getApplication());
        // The field is read by the name "channel"; renaming it breaks every test here, and the
        // cast fails if another channel was chosen.
        Field field = CommonSDKManager.class.getDeclaredField("channel");
        field.setAccessible(true);
        channel = (SamsungSdkAdapter) field.get(sdk);
    }

    /** Init through the facade; the player puts off the real-name check; the game's initFinish. */
    private JSONObject login() throws Exception {
        sdk.initSdk(activity, new CommonInitBean(), game);
        return finishLogin();
    }

    private JSONObject finishLogin() throws Exception {
        // Clearing first makes await wait for this login's initFinish, not an earlier one.
        game.calls.clear();
        click(awaitDialog(RealNameTipsDialog.class), "btn_cancel");
        return new JSONObject(game.await("initFinish"));
    }

    private Dialog awaitDialog(Class<? extends Dialog> type) {
        // Matches the exact class, not subclasses, and only a dialog that is showing.
        Await.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getClass() == type && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A pay call after the repeated-tap window is over. */
    private void pay(String amount) {
        // Idling one second of main-looper time first lets the repeated-tap guard reopen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CommonPayInfoBean payInfo = new CommonPayInfoBean();
        payInfo.setCpProductId("gold60");
        payInfo.setProductName("60金币");
        payInfo.setAmount(amount);
        payInfo.setCallbackInfo("cp-1");
        channel.pay(activity, payInfo);
    }

    @Test
    public void initSignsInAndFinishes() throws Exception {
        JSONObject result = login();
        assertEquals("200", result.getString("code"));
        assertEquals("初始化成功", result.getString("message"));
        JSONObject data = result.getJSONObject("data");
        String channelUserId = data.getString("user_id");
        // The channel user_id is 16 lowercase hex characters, and the token sent to the server is
        // signed.
        assertTrue(channelUserId.matches("[0-9a-f]{16}"));
        assertEquals(server.users().get(channelUserId), data.getString("uuid"));
        assertTrue(server.reports("user/login").get(0).getString("token").contains("&sign="));
        assertEquals(data.getString("uuid"), channel.getUserId(activity));
    }

    @Test
    public void withTheChannelsRealNameTheLoginFinishesWithoutTheCheckAndKeepsTheIds() throws Exception {
        server.setConfig("SamsungSdkAdapter", Host.config("SamsungSdkAdapter").put("real_name_option", 1));
        sdk.initSdk(activity, new CommonInitBean(), game);
        JSONObject data = new JSONObject(game.await("initFinish")).getJSONObject("data");
        assertEquals(data.getString("uuid"), channel.getUserId(activity));
        // With real_name_option 1 no RealNameTipsDialog appears, yet the ids still match.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog);
    }

    @Test
    public void nextLoginKeepsTheIdAndPutOffStartsAntiAddiction() throws Exception {
        String first = login().getJSONObject("data").getString("user_id");
        assertEquals(first, login().getJSONObject("data").getString("user_id"));
        assertEquals(1, server.users().size());
        // After 90 minutes of play, the check that was put off raises the anti-addiction
        // TipDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90));
        assertEquals("防沉迷提示", text(awaitDialog(TipDialog.class), "tv_title"));
    }

    @Test
    public void failuresOfferARetryAndACancelOnlyToasts() throws Exception {
        // Pointing CONSOLE_GAME_CHANNEL_SDK at a class that does not exist makes init fail with a
        // MessageDialog naming it.
        Host.setMetaData("CONSOLE_GAME_CHANNEL_SDK", "x.NoSuchChannel");
        sdk.initSdk(activity, new CommonInitBean(), game);
        Dialog dialog = awaitDialog(MessageDialog.class);
        assertEquals("提示", text(dialog, "tv_title"));
        assertTrue(text(dialog, "tv_content").contains("x.NoSuchChannel"));
        Host.useChannel(SamsungSdkAdapter.class);
        // The adapter is restored and the next login set to fail, so confirming retries init and
        // reaches the login-failure dialog; confirming again logs in.
        IAppPay.answerNextLogin(IAppPay.LOGIN_FAILED);
        click(dialog, "btn_confirm");
        dialog = awaitDialog(MessageDialog.class);
        assertEquals("登录失败", text(dialog, "tv_title"));
        click(dialog, "btn_confirm");
        finishLogin();

        ShadowDialog.reset();
        game.calls.clear();
        // A cancelled login only toasts: no dialog and no initFinish.
        IAppPay.answerNextLogin(IAppPay.LOGIN_CANCELED);
        sdk.initSdk(activity, new CommonInitBean(), game);
        awaitToast("您已取消登录");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(game.last("initFinish"));
    }

    @Test
    public void paidOrderWithValidSignCompletes() throws Exception {
        login();
        // payNext(null) makes the next pay come back paid with a valid sign.
        IAppPay.payNext(null);
        pay("600");
        JSONObject result = new JSONObject(game.await("payComplete"));
        assertEquals(0, result.getInt("code"));
        assertEquals("支付成功", result.getString("msg"));
        JSONObject order = server.orders().get(result.getString("order_id"));
        assertEquals("600", order.getString("amount"));
        // The order keeps the amount string, and ext.price is that amount over 100 with two
        // decimals: 600 gives 6.00.
        assertEquals("6.00", order.getJSONObject("ext").getString("price"));
        awaitToast("支付成功");
    }

    @Test
    public void unpaidOrBadAnswersOnlyToast() throws Exception {
        login();
        pay("600");
        // Made at once, without the one-second wait, this call adds no order, so one order stands.
        channel.pay(activity, new CommonPayInfoBean());
        awaitToast("支付取消");
        assertEquals(1, server.orders().size());

        // A reply whose sign does not verify ends in a failure toast instead of payComplete.
        IAppPay.payNext("transdata=%7B%7D&sign=AAAA&signtype=RSA");
        pay("600");
        awaitToast("支付成功但验证签失败!");
        pay("0");
        awaitToast("订单金额错误");
        // With the channel meta-data changed, the server's answer has no order id and pay stops
        // with a toast.
        Host.setMetaData("CONSOLE_GAME_CHANNEL_SDK", "x.OtherChannel");
        pay("600");
        awaitToast("服务器返回数据异常，无法获取订单号!");
        assertNull(game.last("payComplete"));
    }

    @Test
    public void roleReportReachesTheServerAndAFailureToasts() throws Exception {
        String uuid = login().getJSONObject("data").getString("uuid");
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        channel.submitRoleInfo(activity, role);
        Await.until(() -> !server.reports("role/report").isEmpty());
        JSONObject report = server.reports("role/report").get(0);
        assertEquals("r1", report.getJSONObject("role").getString("role_id"));
        // The report carries the common uuid as common_user_id.
        assertEquals(uuid, report.getString("common_user_id"));

        ShadowToast.reset();
        // An unreachable server URL makes the report fail with a toast, and the server's count
        // stays at one.
        Host.setMetaData("CONSOLE_GAME_SERVER_URL", "http://127.0.0.1:1/");
        channel.submitRoleInfo(activity, role);
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1, server.reports("role/report").size());
    }

    @Test
    public void exitNoticeQuitsOnlyWhenThePlayerChooses() {
        assertTrue(channel.exitGame(activity));
        // By default the notice keeps the player in: a toast, and the activity keeps running.
        assertEquals("继续游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // answerNextQuit(2) makes the next answer quit: the activity finishes and the process is
        // killed.
        SamsungNoticeSdk.answerNextQuit(2);
        assertTrue(channel.exitGame(activity));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void unopenedFeaturesToastAndVersions() {
        // The main page and ads are not offered here, so each call only toasts.
        sdk.showMain(activity);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        sdk.showAd(activity, "scene1", 0, 0, 0, 0);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
        assertEquals("2.7.14", sdk.getCommonSDKVersion(activity));
        // The common SDK reports its version, while the channel SDK version is null.
        assertNull(sdk.getChannelSDKVersion(activity));
    }
}
