/*
 * Drives the 4399 channel adapter end to end under Robolectric, with M4399Channel as the host's
 * channel and the shared FusionServer as the backend. Most tests first call start, which sets
 * is_online in the server config (1 for vendor account login, 0 for standalone), runs
 * initApplication and initSdk, cancels the real-name tips dialog and waits for the game's
 * initFinish callback. After that, channel() reaches the adapter by reflection for direct calls.
 * Static hooks on the vendor classes (payNext, failNext, userCenterSwitch) pick what the vendor
 * side does next. later and waitAWhile advance the main looper so delayed work runs and the
 * repeated-tap guard reopens between taps.
 */
package com.veldeza.game.common.channels.m4399.adapter;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.operate.User;

import com.mob4399.adunion.AdUnionSDK;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.LoadingDialog;
import com.veldeza.game.common.sdk.ui.RealNameTipsDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;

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
public class M4399ChannelTest {

    /**
     * The server is one shared object, so setUp resets it before each test; otherwise users,
     * orders and reports from earlier tests would throw off counts such as orders().size() and
     * users().size().
     */
    private final FusionServer server = FusionServer.get();
    private final CommonSDKManager sdk = CommonSDKManager.newInstance();
    /**
     * Each start replaces this callback, so a second start in one test awaits only its own
     * initFinish, not the one recorded earlier.
     */
    private GameCallback game;
    private Activity activity;

    @Before
    public void setUp() {
        server.reset();
        // The channel class has to be chosen before initSdk reads it; failedConfigOffersRetry
        // swaps it between a failed init and the retry.
        Host.useChannel(M4399Channel.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game starts the SDK in the server's game type; the player puts off the real-name check. */
    private JSONObject start(int isOnline) throws Exception {
        JSONObject config = Host.config("M4399Channel");
        // JSONObject.put returns the same object, so the server gets the host config with only
        // is_online overridden.
        server.setConfig("M4399Channel", config.put("is_online", isOnline));
        game = new GameCallback();
        sdk.initApplication(activity.getApplication());
        sdk.initSdk(activity, new CommonInitBean(), game);
        // Init runs asynchronously, so this polls until the tips dialog is the latest one and
        // visible; cancelling it is what lets login finish and initFinish fire.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog
                && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "btn_cancel");
        return new JSONObject(game.await("initFinish"));
    }

    private M4399Channel channel() throws Exception {
        // The adapter sits in a private field, so reflection reads it; the cast throws
        // ClassCastException if init loaded some other channel class.
        Field field = CommonSDKManager.class.getDeclaredField("channel");
        field.setAccessible(true);
        return (M4399Channel) field.get(sdk);
    }

    /** Lets time pass: delayed work runs and the repeated-tap guard opens again. */
    private void later(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs every task posted for that
        // window, so each later(1) between repeated calls reopens the tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets real time pass (1.5 s) while the clock runs on: whatever would follow has happened. */
    private void waitAWhile() {
        // Each poll advances the virtual clock by one second and returns true only after 1.5 s of
        // wall time, so both background threads and main-looper delays get to run; tests use it to
        // show that something did not happen.
        long end = System.currentTimeMillis() + 1500;
        Await.until(() -> {
            later(1);
            return System.currentTimeMillis() > end;
        });
    }

    /**
     * The amount is given in hundredths: "600" reaches the standalone vendor call as "6" yuan, as
     * the assertion on lastAmount shows.
     */
    private CommonPayInfoBean payInfo(String amount) {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60 gems");
        info.setAmount(amount);
        return info;
    }

    // job 96
    @Test
    public void onlineInitSignsInWithTheVendorAccount() throws Exception {
        JSONObject result = start(1);
        assertEquals("初始化成功", result.getString("message"));
        JSONObject data = result.getJSONObject("data");
        // Online, user_id is the vendor account id, and uuid is the id the server assigned to that
        // account in users().
        assertEquals("4399-stand-in", data.getString("user_id"));
        assertEquals(server.users().get("4399-stand-in"), data.getString("uuid"));
        assertEquals(data.getString("uuid"), channel().getUserId(activity));
        assertEquals("stand-in", sdk.getChannelSDKVersion(activity));
    }

    // job 96: standalone has no vendor sign-in; the device keeps one generated id
    @Test
    public void standaloneInitKeepsOneDeviceId() throws Exception {
        JSONObject first = start(0).getJSONObject("data");
        // Standalone, user_id is a 36-character hex-and-dash id made on the device; the second
        // start returns the same data and the server holds one user, so the id is stored and
        // reused.
        assertTrue(first.getString("user_id").matches("[0-9a-f-]{36}"));
        JSONObject second = start(0).getJSONObject("data");
        assertEquals(first.toString(), second.toString());
        assertEquals(1, server.users().size());
        assertEquals("stand-in single", sdk.getChannelSDKVersion(activity));
    }

    @Test
    public void withoutTheRealNameCheckTheLoginStillReachesTheGame() throws Exception {
        // With real_name_option 1 no tips dialog appears, so this test skips start and awaits
        // initFinish with nothing to click.
        server.setConfig("M4399Channel", Host.config("M4399Channel").put("real_name_option", 1));
        game = new GameCallback();
        sdk.initApplication(activity.getApplication());
        sdk.initSdk(activity, new CommonInitBean(), game);
        JSONObject data = new JSONObject(game.await("initFinish")).getJSONObject("data");
        assertEquals(data.getString("uuid"), channel().getUserId(activity));
    }

    @Test
    public void failedConfigOffersRetry() throws Exception {
        game = new GameCallback();
        sdk.initApplication(activity.getApplication());
        // An unknown channel class in the metadata makes the server's init call fail; the retry
        // dialog shows the server's message, which names the unknown class.
        Host.setMetaData("CONSOLE_GAME_CHANNEL_SDK", "x.Unknown");
        sdk.initSdk(activity, new CommonInitBean(), game);
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("融合服务器初始化接口：未知渠道: x.Unknown",
                ((TextView) retry.findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_content"))).getText());
        // The real channel is restored before confirm is clicked, so the retried init succeeds and
        // the real-name dialog follows.
        Host.useChannel(M4399Channel.class);
        click(retry, "btn_confirm");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog);
        click(ShadowDialog.getLatestDialog(), "btn_cancel");
        game.await("initFinish");
    }

    // job 97
    @Test
    public void userCenterSwitchesAccountAndLogsOut() throws Exception {
        start(1);
        // A switch to another vendor user makes the server map a new uuid, which is sent to the
        // game through changeAccount and becomes the channel's user id.
        OperateCenter.getInstance().userCenterSwitch(new User("4399-second", "state2"));
        JSONObject account = new JSONObject(game.await("changeAccount")).getJSONObject("data");
        assertEquals(server.users().get("4399-second"), account.getString("uuid"));
        assertEquals(account.getString("uuid"), channel().getUserId(activity));

        // A null user counts as a failed switch and only raises the failure toast.
        OperateCenter.getInstance().userCenterSwitch(null);
        Await.until(() -> "切换账号失败".equals(ShadowToast.getTextOfLatestToast()));

        // Logout from the vendor user center finishes the activity and kills the process, which
        // ShadowProcess records.
        OperateCenter.getInstance().userCenterLogout();
        Await.until(activity::isFinishing);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // job 98: online, every recharge result reaches the game; unpaid unless the vendor says paid
    @Test
    public void onlineRechargeResultReachesGame() throws Exception {
        start(1);
        // By default the vendor pay returns unpaid; the game still gets payComplete with
        // pay_success false, and the server order exists already.
        channel().pay(activity, payInfo("600"));
        JSONObject result = new JSONObject(game.await("payComplete"));
        assertFalse(result.getBoolean("pay_success"));
        assertTrue(server.orders().containsKey(result.getString("order_id")));

        // The clock moves on first so the tap guard lets the second pay through; calls are cleared
        // so await returns the new payComplete, and each pay makes its own server order, two in
        // all.
        later(1);
        game.calls.clear();
        OperateCenter.payNext();
        channel().pay(activity, payInfo("600"));
        assertTrue(new JSONObject(game.await("payComplete")).getBoolean("pay_success"));
        assertEquals(2, server.orders().size());
    }

    // job 98: standalone, a delivered recharge polls the server until the order is paid
    @Test
    public void standaloneRechargePollsUntilPaid() throws Exception {
        start(0);
        SingleOperateCenter.payNext();
        channel().pay(activity, payInfo("600"));
        Await.until(() -> server.orders().size() == 1);
        String orderId = server.orders().keySet().iterator().next();
        // The server order id is passed to the vendor as the mark in the order's ext, which lets a
        // delivered recharge be matched to its order.
        assertEquals(orderId, server.orders().get(orderId).getJSONObject("ext").getString("mark"));
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertEquals("6", SingleOperateCenter.lastAmount); // yuan, as the online recharge

        // One second on, the first pay/check poll goes out while the loading dialog stays up.
        later(1);
        Await.until(() -> server.reports("pay/check").size() == 1);
        // A pay tapped while a recharge is being polled shows a TipDialog and creates no second
        // order.
        channel().pay(activity, payInfo("600"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals(1, server.orders().size());

        server.markPaid(orderId);
        // Once the server marks the order paid, each loop step advances the clock so the next poll
        // sees it; the order then becomes delivered and payComplete carries its id.
        Await.until(() -> {
            later(1);
            return game.last("payComplete") != null;
        });
        JSONObject order = new JSONObject(game.last("payComplete"));
        assertEquals(orderId, order.getString("order_id"));
        assertEquals("delivered", server.orders().get(orderId).getString("status"));
    }

    @Test
    public void cancelledStandaloneRechargeIsNotPolled() throws Exception {
        start(0);
        // Without payNext the standalone vendor pay is not delivered, so even after waitAWhile
        // there is no pay/check poll and no payComplete.
        channel().pay(activity, payInfo("600"));
        Await.until(() -> server.orders().size() == 1);
        waitAWhile();
        assertTrue(server.reports("pay/check").isEmpty());
        assertNull(game.last("payComplete"));
    }

    // job 99
    @Test
    public void roleReportReachesServer() throws Exception {
        start(1);
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        channel().submitRoleInfo(activity, role);
        Await.until(() -> "角色登录成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject report = server.reports("role/report").get(0);
        assertEquals("r1", report.getJSONObject("role").getString("role_id"));
        // The role report carries the uuid the server mapped to the logged-in vendor account.
        assertEquals(server.users().get("4399-stand-in"), report.getString("common_user_id"));
    }

    // jobs 100, 54
    @Test
    public void rewardedVideoRewardsGame() throws Exception {
        start(1);
        // The game's scene "reward" maps to vendor scene "4399-video"; one rewarded play yields
        // ad/report, ad/play, ad/reward and ad/close, plus adAwardSuccess for the game.
        sdk.showAd(activity, "reward", 0, 0, 0, 0);
        game.await("adAwardSuccess");
        assertEquals("4399-video", Await.reports("ad/report", 1).get(0).getJSONObject("scene").getString("scene_id"));
        Await.until(() -> server.reports("ad/reward").size() == 1 && server.reports("ad/close").size() == 1);
        Await.reports("ad/play", 1);
        assertEquals("reward", server.reports("ad/reward").get(0).getJSONObject("scene").getString("cp_scene_id"));
    }

    // job 55
    @Test
    public void bannerAndInterstitialShowAndReport() throws Exception {
        start(1);
        sdk.showAd(activity, "bottom", 10, 20, 0, 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        Await.until(() -> server.reports("ad/play").size() == 1);
        // The banner is added as the last child of the activity's content view.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("4399 banner (stand-in)", ((TextView) container.getChildAt(0)).getText());

        later(1);
        // A second banner reuses the same container, which still holds one child, yet still sends
        // another ad/play.
        sdk.showAd(activity, "bottom", 10, 20, 0, 0);
        Await.until(() -> server.reports("ad/play").size() == 2);
        assertEquals(1, container.getChildCount());
        assertEquals(container, content.getChildAt(content.getChildCount() - 1));

        later(1);
        sdk.showAd(activity, "popup", 0, 0, 0, 0);
        Await.until(() -> server.reports("ad/play").size() == 3 && server.reports("ad/close").size() == 1);
    }

    @Test
    public void adRulesAndFailures() throws Exception {
        start(1);
        // A scene missing from the config only raises a toast naming it; "splash" is configured
        // but not open.
        sdk.showAd(activity, "nowhere", 0, 0, 0, 0);
        assertEquals("播放失败，nowhere对应的广告不存在，请联系Nova技术人员!", ShadowToast.getTextOfLatestToast());
        later(1);
        sdk.showAd(activity, "splash", 0, 0, 0, 0);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());

        later(1);
        // A vendor load failure is shown as a toast with the vendor's reason, with no ad/play
        // report and no reward.
        AdUnionSDK.failNext("no fill");
        sdk.showAd(activity, "reward", 0, 0, 0, 0);
        Await.until(() -> "广告播放失败:no fill".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.reports("ad/play").isEmpty());
        assertNull(game.last("adAwardSuccess"));

        later(1);
        sdk.showAd(activity, "reward", 0, 0, 0, 0);
        // Both taps fall inside the guard window, so only the first one reports and plays.
        sdk.showAd(activity, "reward", 0, 0, 0, 0); // a repeated tap is dropped
        game.await("adAwardSuccess");
        Await.reports("ad/report", 3);
        waitAWhile();
        assertEquals(3, server.reports("ad/report").size()); // splash, the failed and the first tap
        assertEquals(1, server.reports("ad/play").size());
    }

    // job 101
    @Test
    public void onlineExitUsesVendorDialog() throws Exception {
        start(1);
        // Online, exitGame returns true because the vendor exit dialog handles the exit and
        // finishes the activity.
        assertTrue(channel().exitGame(activity));
        Await.until(activity::isFinishing);
        sdk.onDestroy(activity);
    }

    @Test
    public void standaloneLeavesExitToGame() throws Exception {
        start(0);
        // Standalone, exitGame returns false and leaves the exit to the game; onDestroy does not
        // finish the activity.
        assertFalse(channel().exitGame(activity));
        sdk.onDestroy(activity);
        assertFalse(activity.isFinishing());
    }
}
