/*
 * Drives GuopanSdkAdapter end to end through CommonSDKManager, while GPApiStandIn sets the
 * channel's answers and FusionServer records what reaches the server. setUp resets both, selects
 * the adapter through Host and runs initApplication, so each test starts from initSdk. login()
 * then clears the real-name tips dialog and reads the initFinish payload. Tests reach the adapter
 * the manager holds through the channel() reflection helper. They check the game callbacks, the
 * server's users, orders and reports, and the last values handed to the channel API.
 */
package com.veldeza.game.common.channels.guopan.impl;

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

import com.flamingo.sdk.access.GPApiStandIn;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.RealNameTipsDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import server.FusionServer;
import testutil.Await;
import testutil.GameCallback;
import testutil.Host;

/** The Guopan channel (jobs 77-80) as the game drives it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GuopanSdkAdapterTest {

    /**
     * Built fully with setup() in a field initializer, so JUnit's new instance per test gives each
     * test a fresh activity before setUp runs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final GameCallback game = new GameCallback();
    private final FusionServer server = FusionServer.get();
    private final CommonSDKManager sdk = CommonSDKManager.newInstance();
    /**
     * Set in setUp from GPApiStandIn.reset(). Tests write its public codes and uin before the call
     * they affect, then read back lastPayment, lastPlayerInfo, lastUploadType and loginUin.
     */
    private GPApiStandIn api;

    @Before
    public void setUp() {
        // The server and the channel API are reset before Host.useChannel and initApplication, so
        // users, orders, reports and codes set by an earlier test do not carry into the new
        // manager.
        server.reset();
        api = GPApiStandIn.reset();
        Host.useChannel(GuopanSdkAdapter.class);
        sdk.initApplication(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the manager's private channel field by reflection to get the adapter it holds. The
     * cast throws if another channel was selected, and getDeclaredField throws if the field is
     * absent.
     */
    private GuopanSdkAdapter channel() throws Exception {
        Field field = CommonSDKManager.class.getDeclaredField("channel");
        field.setAccessible(true);
        return (GuopanSdkAdapter) field.get(sdk);
    }

    private <T extends Dialog> T awaitDialog(final Class<T> type) {
        // Polls until the newest dialog is both of the wanted class and showing, so a dismissed
        // dialog, or one of another class that is still the latest, is not taken.
        Await.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The player puts the real-name check off (the server's users are never verified). */
    private void passRealName() {
        click(awaitDialog(RealNameTipsDialog.class), "btn_cancel");
    }

    private JSONObject login() throws Exception {
        // initFinish is sent only after the real-name dialog is answered, so the callback is
        // awaited after passRealName.
        sdk.initSdk(activity, new CommonInitBean(), game);
        passRealName();
        return new JSONObject(game.await("initFinish"));
    }

    private static CommonPayInfoBean payInfo(String amount) {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60 gems");
        info.setAmount(amount);
        info.setCallbackInfo("cb");
        info.setRoleId("r1");
        info.setRoleName("Hero");
        info.setServerId("s1");
        info.setServerName("S1");
        return info;
    }

    private static CommonRoleBean role(int type) {
        CommonRoleBean role = new CommonRoleBean();
        role.setType(type);
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("30");
        role.setServerId("s1");
        role.setServerName("S1");
        role.setBalance("12.5");
        role.setVipLevel("2");
        return role;
    }

    @Test
    public void loginFinishesInitAndChannelReloginChangesAccount() throws Exception {
        JSONObject init = login();
        // server.users() maps the channel user id, here gp_10001 because no uin was set, to the
        // fusion uuid the server issued. The same uuid must appear in the payload, in getUserId
        // and, after relogin, as common_user_id.
        String uuid = server.users().get("gp_10001");
        assertEquals("初始化成功", init.getString("message"));
        assertEquals(uuid, init.getJSONObject("data").getString("uuid"));
        assertEquals("token_gp_10001", server.reports("user/login").get(0).getString("token"));
        assertEquals(uuid, channel().getUserId(activity));

        // A sign-out by the player makes the adapter log in again. The real-name dialog returns
        // and the game gets changeAccount instead of a second initFinish, with the same uuid
        // because the channel user is unchanged.
        api.signOutByPlayer();
        passRealName();
        JSONObject change = new JSONObject(game.await("changeAccount"));
        assertEquals("登录成功", change.getString("message"));
        assertEquals(uuid, change.getJSONObject("data").getString("uuid"));
        assertEquals(uuid, server.reports("user/login").get(1).getString("common_user_id"));
    }

    @Test
    public void channelRealNameOptionFinishesInit() throws Exception {
        // With real_name_option 1 in the server config the tips dialog is skipped, so initFinish
        // arrives without passRealName.
        server.setConfig("GuopanSdkAdapter", Host.config("GuopanSdkAdapter").put("real_name_option", 1));
        sdk.initSdk(activity, new CommonInitBean(), game);
        String uuid = new JSONObject(game.await("initFinish")).getJSONObject("data").getString("uuid");
        assertEquals(uuid, channel().getUserId(activity));
    }

    @Test
    public void everyFailureOffersRetryThatRerunsInit() throws Exception {
        // initCode 1 makes the channel init fail. The adapter shows a MessageDialog whose confirm
        // button reruns the whole init, and the steps below use it to walk through each failure in
        // turn.
        api.initCode = 1;
        sdk.initSdk(activity, new CommonInitBean(), game);
        MessageDialog dialog = awaitDialog(MessageDialog.class);
        assertEquals("渠道错误：初始化网络错误", text(dialog));

        api.initCode = 0;
        // With an empty uin the channel login succeeds but the server rejects the missing channel
        // user id, and loginUin stays null.
        api.uin = "";
        click(dialog, "btn_confirm");
        dialog = awaitDialog(MessageDialog.class);
        assertEquals("融合服务器登录接口：缺少渠道用户id", text(dialog));
        assertNull(api.loginUin);

        // uin is still empty, yet the dialog now reports the channel login failure, so the channel
        // login runs and fails before anything reaches the server. initFinish is never sent while
        // a failure dialog is up.
        api.loginCode = 1;
        click(dialog, "btn_confirm");
        dialog = awaitDialog(MessageDialog.class);
        assertEquals("登录失败", text(dialog));
        assertNull(game.last("initFinish"));

        api.loginCode = 0;
        api.uin = "gp_10002";
        click(dialog, "btn_confirm");
        passRealName();
        game.await("initFinish");
    }

    @Test
    public void paidPurchaseCompletesWithServerOrder() throws Exception {
        String uuid = login().getJSONObject("data").getString("uuid");
        // payCode 0 completes the payment; the adapter first creates a server order and passes its
        // id to the channel as the serial number.
        api.payCode = 0;
        channel().pay(activity, payInfo("600"));
        JSONObject done = new JSONObject(game.await("payComplete"));
        assertEquals(0, done.getInt("code"));
        assertEquals("购买成功", done.getString("msg"));
        String orderId = done.getString("order_id");
        assertEquals(uuid, server.orders().get(orderId).getString("uuid"));
        GPSDKGamePayment payment = api.lastPayment;
        assertEquals(orderId, payment.mSerialNumber);
        // The amount string is divided by 100: "600" reaches the channel as price 6.0, with rate
        // 100 and one item.
        assertEquals(6.0f, payment.mItemPrice, 0);
        assertEquals(100f, payment.mRate, 0);
        assertEquals(1, payment.mItemCount);
        assertEquals("succ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledRepeatedOrRefusedPurchaseOnlyToasts() throws Exception {
        login();
        // The second call comes at once and is dropped as a repeated tap, so only one server order
        // exists. The first ends in the cancel toast, because payCode was not set after the reset.
        channel().pay(activity, payInfo("600"));
        channel().pay(activity, payInfo("600"));
        Await.until(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.orders().size());

        // One second of main-looper time gets the next call past the repeat guard. Amount "0" is
        // refused with a toast, and the game never gets payComplete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        channel().pay(activity, payInfo("0"));
        Await.until(() -> "订单金额错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("payComplete"));
    }

    @Test
    public void newRoleIsReportedToServerAndChannel() throws Exception {
        login();
        // Type 1 for a new role goes to role/report and to the channel with upload type 102. The
        // level passes as given and the balance "12.5" is parsed to 12.5f.
        channel().submitRoleInfo(activity, role(1));
        Await.until(() -> api.lastPlayerInfo != null && api.lastUploadType == 102);
        JSONObject sent = server.reports("role/report").get(0);
        assertEquals("gp_10001", sent.getString("channel_user_id"));
        assertEquals("r1", sent.getJSONObject("role").getString("role_id"));
        assertEquals("30", api.lastPlayerInfo.mGameLevel);
        assertEquals(12.5f, api.lastPlayerInfo.mBalance, 0);
    }

    @Test
    public void knownRoleLevelUpAndExitReports() throws Exception {
        login();
        // Awaiting 102 first keeps the two sends apart. The same role sent again with type 1 then
        // reaches the channel as upload type 100.
        channel().submitRoleInfo(activity, role(1));
        Await.until(() -> api.lastUploadType == 102);
        channel().submitRoleInfo(activity, role(1));
        Await.until(() -> api.lastUploadType == 100);

        // Type 2 becomes 101 at once, before the role/upgrade report is awaited. Type 3 becomes
        // 103 without a new role/report, so the count stays at the two type-1 sends.
        channel().submitRoleInfo(activity, role(2));
        assertEquals(101, api.lastPlayerInfo.mType);
        Await.until(() -> server.reports("role/upgrade").size() == 1);

        channel().submitRoleInfo(activity, role(3));
        assertEquals(103, api.lastPlayerInfo.mType);
        assertEquals(2, server.reports("role/report").size());
    }

    @Test
    public void exitQuitsOnlyWhenThePlayerConfirms() throws Exception {
        // An adapter that was never initialized returns true from exitGame and shows no dialog.
        assertTrue(new GuopanSdkAdapter().exitGame(activity));
        assertNull(ShadowDialog.getLatestDialog());

        login();
        // After login, exitCode 0 keeps the game running. exitCode 1 finishes the activity, kills
        // the process and clears the logged-in uin.
        api.exitCode = 0;
        assertTrue(channel().exitGame(activity));
        assertFalse(activity.isFinishing());

        api.exitCode = 1;
        channel().exitGame(activity);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(api.loginUin);
    }

    @Test
    public void otherCallsAreNotOpenOrAnswerVersions() throws Exception {
        login();
        // The common version is fixed at 2.7.14, and the channel version comes straight from the
        // channel API. showMain is not offered and only toasts.
        assertEquals("2.7.14", sdk.getCommonSDKVersion(activity));
        assertEquals(api.getVersion(), sdk.getChannelSDKVersion(activity));
        sdk.showMain(activity);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
    }
}
