/*
 * Drives HuaweiChannel through CommonSDKManager; HMSAgent's static fields set the player's adult
 * status and the next pay answer, and record the float window and the last pay request. setUp
 * resets FusionServer and those statics, selects the channel, runs initApplication and reads the
 * channel out of the manager by reflection. login() needs no real-name dialog on this channel and
 * just awaits initFinish. Certification is driven by installing an HMS package version into the
 * shadow package manager and feeding onActivityResult with the channel's request code. The pay
 * polling path is driven by idling the main looper.
 */
package com.veldeza.game.common.channels.huawei.hms;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.LoadingDialog;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FusionServer;
import testutil.Await;
import testutil.GameCallback;
import testutil.Host;

/** Jobs 81-85: the Huawei HMS channel, driven as the game drives it. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiChannelTest {

    /**
     * The channel player id the login returns; server.users() maps it to the fusion uuid.
     */
    private static final String PLAYER = "hw_player_10001";
    private final GameCallback game = new GameCallback();
    private FusionServer server;
    private CommonSDKManager sdk;
    private Activity activity;
    private HuaweiChannel channel;

    @Before
    public void setUp() throws Exception {
        server = FusionServer.get();
        server.reset();
        // adult 1 logs in a certified adult. answer(30000, false) is the default pay answer, which
        // the cancelled-payment test shows ends in the user-cancelled toast. These statics outlive
        // a test, so each one a test changes is reset here.
        HMSAgent.Game.adult = 1;
        HMSAgent.Game.floatWindow = null;
        HMSAgent.Pay.answer(30000, false);
        HMSAgent.Pay.lastRequest = null;
        // Host.useChannel runs before initApplication, so the manager builds HuaweiChannel, which
        // the reflection below reads from its private field for direct pay, role and exit calls.
        Host.useChannel(HuaweiChannel.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = CommonSDKManager.newInstance();
        sdk.initApplication(activity.getApplication());
        Field field = CommonSDKManager.class.getDeclaredField("channel");
        field.setAccessible(true);
        channel = (HuaweiChannel) field.get(sdk);
    }

    /** Job 81. */
    @Test
    public void initConnectsLogsInAndFinishesWithServerUser() throws Exception {
        JSONObject finish = login();
        String uuid = server.users().get(PLAYER);
        assertEquals("200", finish.getString("code"));
        assertEquals("初始化成功", finish.getString("message"));
        assertEquals(uuid, finish.getJSONObject("data").getString("uuid"));
        JSONObject sent = server.reports("user/login").get(0);
        // The login report's ext is itself a JSON string, parsed here to reach playerId. The
        // real_name report sends adult_status 1, taken from HMSAgent.Game.adult, with the new
        // uuid.
        assertEquals(PLAYER, new JSONObject(sent.getString("ext")).getString("playerId"));
        assertEquals(1, server.reports("user/real_name").get(0).getInt("adult_status"));
        assertEquals(uuid, server.reports("user/real_name").get(0).getString("common_user_id"));
        assertEquals(uuid, channel.getUserId(activity));
    }

    @Test
    public void failedConfigShowsDialogWhoseConfirmRetriesInit() throws Exception {
        // An unknown channel class in meta-data makes the server init fail with a dialog naming
        // it. Restoring the channel before the confirm click shows that the retry reads the
        // channel setting again and then finishes init.
        Host.setMetaData("CONSOLE_GAME_CHANNEL_SDK", "x.Unknown");
        sdk.initSdk(activity, new CommonInitBean(), game);
        Dialog dialog = awaitDialog("融合服务器初始化接口：未知渠道: x.Unknown");
        Host.useChannel(HuaweiChannel.class);
        dialog.findViewById(id("btn_confirm")).performClick();
        game.await("initFinish");
    }

    /** Job 82. */
    @Test
    public void unverifiedPlayerCertifiesOnHmsScreenThenPlaysUnderAntiAddiction() throws Exception {
        // With adult -1 and an HMS account package installed, the channel opens the certification
        // screen for result with request code 1229 instead of finishing init. Setting adult 0
        // before the RESULT_OK result makes the recheck report adult_status 0.
        installHms("3.0.3.300");
        HMSAgent.Game.adult = -1;
        sdk.initSdk(activity, new CommonInitBean(), game);
        awaitCertificationScreen();
        HMSAgent.Game.adult = 0;
        sdk.onActivityResult(activity, 1229, Activity.RESULT_OK, null);
        game.await("initFinish");
        assertEquals(0, server.reports("user/real_name").get(0).getInt("adult_status"));
        // Sixty minutes of main-looper time under anti-addiction bring up the anti-addiction tip
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertEquals("防沉迷提示", text(ShadowDialog.getLatestDialog(), "tv_title"));
    }

    @Test
    public void certificationRefusalsShowDialogsThatRetry() throws Exception {
        HMSAgent.Game.adult = -1;
        sdk.initSdk(activity, new CommonInitBean(), game);
        Dialog dialog = awaitDialog("根据国家规定，需要进行实名认证，请到“华为账号-个人信息-实名认证”页面进行实名认证！");
        installHms("4.0.1.300");
        dialog.findViewById(id("btn_confirm")).performClick();
        awaitCertificationScreen();
        sdk.onActivityResult(activity, 1229, Activity.RESULT_CANCELED, null);
        assertEquals("根据国家规定，需要进行实名认证", text(ShadowDialog.getLatestDialog(), "tv_content"));
        assertNull(game.last("initFinish"));
    }

    /** Job 83. */
    @Test
    public void signedPaymentCompletesWithOrderId() throws Exception {
        login();
        // A successful, signed answer completes the pay. The toast names the order id, and the
        // request carries that id as requestId, "600" formatted as "6.00", and the application and
        // merchant ids checked below.
        HMSAgent.Pay.answer(0, true);
        channel.pay(activity, payInfo("600"));
        String orderId = new JSONObject(game.await("payComplete")).getString("order_id");
        assertEquals("支付成功:" + orderId, ShadowToast.getTextOfLatestToast());
        PayReq request = HMSAgent.Pay.lastRequest;
        assertEquals(orderId, request.requestId);
        assertEquals("6.00", request.amount);
        assertEquals("100200300", request.applicationID);
        assertEquals("890086000001234567", request.merchantId);
    }

    @Test
    public void tamperedResultIsSettledByPollingWhileNewPaysAreRefused() throws Exception {
        login();
        // Code 0 without a valid signature is not taken as paid; the channel shows a LoadingDialog
        // and polls the server order. Here "1299" reaches the request as "12.99".
        HMSAgent.Pay.answer(0, false);
        channel.pay(activity, payInfo("1299"));
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        String orderId = HMSAgent.Pay.lastRequest.requestId;
        assertEquals("12.99", HMSAgent.Pay.lastRequest.amount);
        // While that order is pending, a new pay is refused with a dialog saying the game must
        // restart. No order is created for it, as the single order counted later shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        channel.pay(activity, payInfo("600"));
        assertEquals("系统检测到有订单未处理完成，需要重启游戏才能终止。", text(ShadowDialog.getLatestDialog(), "tv_content"));
        assertNull(game.last("payComplete"));

        // Once the server marks the order paid, the next poll, reached by idling one more second,
        // completes the pay with the same order id and leaves the order delivered.
        server.markPaid(orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(orderId, new JSONObject(game.await("payComplete")).getString("order_id"));
        assertEquals(1, server.orders().size());
        assertEquals("delivered", server.orders().get(orderId).getString("status"));
    }

    @Test
    public void cancelledOrRefusedPaymentsOnlyToast() throws Exception {
        login();
        // The default answer ends in the cancel toast. Idling a second gets past the repeat guard,
        // and "0" is refused with a toast. The first order stays unpaid.
        channel.pay(activity, payInfo("600"));
        Await.until(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        channel.pay(activity, payInfo("0"));
        Await.until(() -> "订单金额错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("payComplete"));
        assertEquals("unpaid", server.orders().values().iterator().next().getString("status"));
    }

    /** Job 84. */
    @Test
    public void roleIsReportedWithTheLoggedInUser() throws Exception {
        login();
        // The role report carries both the channel player id and the fusion uuid of the logged-in
        // user.
        channel.submitRoleInfo(activity, role(1));
        Await.until(() -> server.reports("role/report").size() == 1);
        JSONObject sent = server.reports("role/report").get(0);
        assertEquals(PLAYER, sent.getString("channel_user_id"));
        assertEquals(server.users().get(PLAYER), sent.getString("common_user_id"));
        assertEquals("r1", sent.getJSONObject("role").getString("role_id"));
    }

    @Test
    public void levelUpIsReportedExitOnlyToastsAndRepeatedTapsAreDropped() throws Exception {
        login();
        // role(1) sent right after role(2) is dropped as a repeated tap, so only the upgrade is
        // reported. After a second's idle, type 3 only toasts that role exit is not open, and the
        // empty role/report list confirms the type-1 send never went out.
        channel.submitRoleInfo(activity, role(2));
        channel.submitRoleInfo(activity, role(1));
        Await.until(() -> server.reports("role/upgrade").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        channel.submitRoleInfo(activity, role(3));
        assertEquals("角色退出功能暂未开放!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.reports("role/report").isEmpty());
    }

    /** Job 85. */
    @Test
    public void floatWindowFollowsResumeAndTheRestAnswersPlainly() {
        // Needs no login: onResume hands the activity to HMSAgent as the float window and onPause
        // clears it. showMain and showAd each toast once, and exitGame returns false.
        sdk.onResume(activity);
        assertSame(activity, HMSAgent.Game.floatWindow);
        sdk.onPause(activity);
        assertNull(HMSAgent.Game.floatWindow);
        sdk.showMain(activity);
        sdk.showAd(activity, "s1", 0, 0, 0, 0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
        assertFalse(channel.exitGame(activity));
        assertEquals("2.7.14", sdk.getCommonSDKVersion(activity));
    }

    private JSONObject login() throws Exception {
        sdk.initSdk(activity, new CommonInitBean(), game);
        return new JSONObject(game.await("initFinish"));
    }

    /**
     * Adds a package named com.huawei.hwid with the given version to the shadow package manager.
     * The certification tests show that its presence decides between the certification screen and
     * a dialog.
     */
    private void installHms(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.huawei.hwid";
        info.versionName = version;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private void awaitCertificationScreen() {
        // A one-element array carries the polled intent out of the lambda, which may only capture
        // effectively final locals. getNextStartedActivityForResult hands out started intents in
        // order, so each one is seen once.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(1229, started[0].requestCode);
    }

    private Dialog awaitDialog(String content) {
        // Matches both the class and the tv_content text, so the new MessageDialog a retry shows
        // is told apart from the last one by its content.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && content.equals(text(ShadowDialog.getLatestDialog(), "tv_content")));
        return ShadowDialog.getLatestDialog();
    }

    private int id(String name) {
        // Resolves a view id by name through ResourceUtil; the tests use it to find the confirm
        // button.
        return ResourceUtil.getIdentifier(activity, "id", name);
    }

    /**
     * Only the amount varies. The channel divides it by 100, so "600" is sent as "6.00".
     */
    private static CommonPayInfoBean payInfo(String amount) {
        CommonPayInfoBean bean = new CommonPayInfoBean();
        bean.setCpProductId("p1");
        bean.setProductName("60元宝");
        bean.setProductDesc("60元宝");
        bean.setAmount(amount);
        bean.setAmountType("CNY");
        bean.setCallbackInfo("cb");
        bean.setRoleId("r1");
        bean.setRoleName("勇者");
        bean.setServerId("s1");
        bean.setServerName("一区");
        return bean;
    }

    /**
     * The type picks the path: 1 goes to role/report, 2 to role/upgrade, and 3 only toasts on this
     * channel.
     */
    private static CommonRoleBean role(int type) {
        CommonRoleBean bean = new CommonRoleBean();
        bean.setType(type);
        bean.setRoleId("r1");
        bean.setRoleName("勇者");
        bean.setRoleLevel("10");
        bean.setServerId("s1");
        bean.setServerName("一区");
        return bean;
    }
}
