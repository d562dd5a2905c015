/*
 * Tests the online Baidu channel together with CommonBaiduWelComeActivity. The splash fetches the
 * config and inits BDGameSDK, and then the game's initApplication and initSdk log in and finish
 * init through the server. setUp resets the server, the static codes BDGameSDK and DuoKuAdSDK
 * answer with, and CallbackHub, and it registers the application before any splash has run; that
 * is why start() registers it again after the splash. The tests then cover login failures and
 * retries, account switch and expired session through the listeners BDGameSDK holds, payment, role
 * report, DuoKu ads, and a second launch after exit.
 */
package com.veldeza.game.common.channels.baidu;

import static com.veldeza.game.common.channels.baidu.BaiduTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.draritro.tools.DensityUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.duoku.alone.ssp.DuoKuAdSDK;
import com.veldeza.game.common.channels.baidu.ads.BaiduChannel;
import com.veldeza.game.common.channels.baidu.listener.CallbackHub;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.FusionServer;
import testutil.Await;
import testutil.GameCallback;
import testutil.Host;

/** Jobs 8, 148, 66-71, 43, 44: the Baidu splash and the online Baidu channel with DuoKu ads. */
@RunWith(RobolectricTestRunner.class)
public class BaiduChannelTest {

    private final GameCallback game = new GameCallback();
    private final FusionServer server = FusionServer.get();
    private Activity activity;
    /**
     * Set by splash() and by the splash failure tests, so each can wait for the splash to finish
     * and read what it started.
     */
    private Activity splash;

    @Before
    public void setUp() {
        server.reset();
        BDGameSDK.initCode = 0;
        BDGameSDK.loginCode = 0;
        // With -30 a payment ends in the cancel toast, as unpaidRepeatedAndRefusedPayments shows;
        // paidOrderGivesPayComplete sets 0 to get a paid order.
        BDGameSDK.payCode = -30;
        BDGameSDK.account = "bd_10001";
        DuoKuAdSDK.initCode = 0;
        DuoKuAdSDK.adError = 0;
        Host.useChannel(BaiduChannel.class);
        // CallbackHub is reached through getInstance rather than made per test, so setUp clears
        // it: a null dispatch before initApplication and a null listener after it.
        CallbackHub.getInstance().dispatch(null);
        CommonSDKManager.newInstance().initApplication(RuntimeEnvironment.getApplication());
        CallbackHub.getInstance().setListener(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The splash gets the config, inits Baidu and starts the game. */
    private void splash() {
        // The splash finishes by itself only after both the config and the Baidu init succeed, so
        // waiting for isFinishing waits for both.
        splash = Robolectric.buildActivity(CommonBaiduWelComeActivity.class).setup().get();
        Await.until(splash::isFinishing);
    }

    private void initSdk() {
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
    }

    /** The real order: the splash hands on the config before the game registers the application. */
    private void start() {
        splash();
        // Without this second call after the splash, initSdk would find no splash config and stop
        // at the tip that withoutSplashConfigOnlyATip checks.
        CommonSDKManager.newInstance().initApplication(RuntimeEnvironment.getApplication());
        initSdk();
    }

    private JSONObject login() throws Exception {
        // Login ends when the real-name tip is put off and initFinish has come exactly once.
        start();
        putOffRealName(game, "initFinish", 1);
        return new JSONObject(game.last("initFinish"));
    }

    @Test
    public void splashHandsConfigToChannelThenLoginFinishesInit() throws Exception {
        JSONObject init = login();
        // The splash starts the game by an action, the package name plus .MAIN, rather than by a
        // class.
        assertEquals(activity.getPackageName() + ".MAIN", shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals("初始化成功", init.getString("message"));
        String uuid = server.users().get("bd_10001");
        assertEquals(uuid, init.getJSONObject("data").getString("uuid"));
        // The login report carries the token built from the Baidu account, and the uuid the server
        // stored for that account is what the channel returns.
        assertEquals("token_bd_10001", server.reports("user/login").get(0).getString("token"));
        assertEquals(uuid, ((BaiduChannel) channel()).getUserId(activity));
    }

    @Test
    public void baiduInitFailureTipRetries() {
        // -1 makes the splash's Baidu init fail, and the dialog shows both the code and the
        // message; 0 is restored before confirm, so the retry succeeds and the splash finishes.
        BDGameSDK.initCode = -1;
        splash = Robolectric.buildActivity(CommonBaiduWelComeActivity.class).setup().get();
        assertEquals("百度SDK初始化失败：code = -1，message = 初始化失败", text(dialog()));
        BDGameSDK.initCode = 0;
        click(dialog(), "btn_confirm");
        Await.until(splash::isFinishing);
    }

    @Test
    public void failedSplashConfigTipRetries() {
        // A bad channel name makes the splash's config request fail, and the server's error
        // appears in the dialog; registering the channel again before confirm lets the retry
        // finish the splash.
        Host.setMetaData("CONSOLE_GAME_CHANNEL_SDK", "x.NoChannel");
        splash = Robolectric.buildActivity(CommonBaiduWelComeActivity.class).setup().get();
        assertEquals("融合服务器初始化接口：未知渠道: x.NoChannel", text(dialog()));
        Host.useChannel(BaiduChannel.class);
        click(dialog(), "btn_confirm");
        Await.until(splash::isFinishing);
    }

    @Test
    public void channelRealNameOptionFinishesInitAndSwitchChangesAccount() throws Exception {
        server.setConfig("BaiduChannel", Host.config("BaiduChannel").put("real_name_option", 1));
        start();
        assertEquals("bd_10001", new JSONObject(game.await("initFinish")).getJSONObject("data").getString("user_id"));
        assertEquals(server.users().get("bd_10001"), ((BaiduChannel) channel()).getUserId(activity));
        // A switch is simulated by changing the account BDGameSDK reports and then calling its
        // change-account listener with code 0; changeAccount then carries the new user id.
        BDGameSDK.account = "bd_20002";
        BDGameSDK.changeAccountListener.onResponse(0, "", null);
        assertEquals("bd_20002", new JSONObject(game.await("changeAccount")).getJSONObject("data").getString("user_id"));
    }

    @Test
    public void withoutSplashConfigOnlyATip() {
        // Without splash() no config has been handed on, so initSdk shows a tip and never logs in.
        initSdk();
        assertEquals("baidu init success,but response is null!", text(dialog()));
    }

    @Test
    public void failedOrCancelledLoginTipsAndConfirmLogsInAgain() {
        // -21 gives the general login-failure tip and -1 gives the user-cancel tip; each confirm
        // logs in again with whatever code is set just before it, and 0 finally lets init finish
        // once.
        BDGameSDK.loginCode = -21;
        start();
        assertEquals("渠道登录失败", text(dialog()));
        BDGameSDK.loginCode = -1;
        click(dialog(), "btn_confirm");
        Await.until(() -> "用户取消登录".equals(text(dialog())));
        BDGameSDK.loginCode = 0;
        click(dialog(), "btn_confirm");
        putOffRealName(game, "initFinish", 1);
    }

    @Test
    public void floatWindowSwitchChangesAccountAndExpiredSessionLogsInAgain() throws Exception {
        login();
        BDGameSDK.account = "bd_20002";
        // A switch goes through the real-name tip as well, and changeAccount reports success with
        // the new account.
        BDGameSDK.changeAccountListener.onResponse(0, "", null);
        putOffRealName(game, "changeAccount", 1);
        JSONObject change = new JSONObject(game.last("changeAccount"));
        assertEquals("登录成功", change.getString("message"));
        assertEquals("bd_20002", change.getJSONObject("data").getString("user_id"));
        // An expired session makes the channel log in again from the start, so the tip returns and
        // initFinish reaches its second call.
        BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
        putOffRealName(game, "initFinish", 2);
    }

    @Test
    public void cancelledSwitchAndSessionErrorTip() {
        start();
        // -20 from the switch listener and a non-zero code from the session listener each only
        // show a tip; init still finishes once after the real-name tip is put off.
        BDGameSDK.changeAccountListener.onResponse(-20, "", null);
        assertEquals("取消登录", text(dialog()));
        BDGameSDK.sessionInvalidListener.onResponse(-3, "会话失效", null);
        assertEquals("resultCode = -3,resultDesc = 会话失效", text(dialog()));
        putOffRealName(game, "initFinish", 1);
    }

    @Test
    public void paidOrderGivesPayComplete() throws Exception {
        login();
        // With code 0 the order is paid, payComplete reports code 0, and its order id is one the
        // server holds.
        BDGameSDK.payCode = 0;
        ((BaiduChannel) channel()).pay(activity, payInfo("600"));
        JSONObject pay = new JSONObject(game.await("payComplete"));
        assertEquals(0, pay.getInt("code"));
        assertEquals("支付成功", pay.getString("result"));
        assertTrue(server.orders().containsKey(pay.getString("order_id")));
    }

    @Test
    public void unpaidRepeatedAndRefusedPayments() throws Exception {
        login();
        BaiduChannel channel = channel();
        channel.pay(activity, payInfo("600"));
        // The second call comes at once and is dropped, so only one order reaches the server.
        channel.pay(activity, payInfo("600"));
        Await.until(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.orders().size());
        // One second passes so the next call counts; the amount "6.00" is refused with a toast,
        // and no payComplete follows.
        pass(1);
        channel.pay(activity, payInfo("6.00"));
        Await.until(() -> "订单金额错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("payComplete"));
    }

    @Test
    public void roleReportReachesServer() throws Exception {
        login();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        ((BaiduChannel) channel()).submitRoleInfo(activity, role);
        Await.until(() -> server.reports("role/report").size() == 1);
        assertEquals("r1", server.reports("role/report").get(0).getJSONObject("role").getString("role_id"));
    }

    @Test
    public void videoAdRewardsAndIsReported() throws Exception {
        login();
        CommonSDKManager.newInstance().showAd(activity, "video", 0, 0, 0, 0);
        game.await("adAwardSuccess");
        // A finished video sends both ad/close and ad/reward, and the reward is reported with
        // reward_status "1".
        Await.until(() -> server.reports("ad/close").size() == 1 && server.reports("ad/reward").size() == 1);
        assertEquals("video", Await.reports("ad/report", 1).get(0).getJSONObject("scene").getString("cp_scene_id"));
        Await.reports("ad/play", 1);
        assertEquals("1", server.reports("ad/reward").get(0).getString("reward_status"));
    }

    @Test
    public void bannerAtMarginsAndInterstitialReportTapsAndClose() throws Exception {
        login();
        // The offsets 10 and 20 are in dp: the banner is the last child added to the content view,
        // and its margins equal dip2px of those values.
        CommonSDKManager.newInstance().showAd(activity, "banner", 10, 20, 0, 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout banner = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(DensityUtils.dip2px(activity, 10), params.leftMargin);
        assertEquals(DensityUtils.dip2px(activity, 20), params.topMargin);
        Await.until(() -> server.reports("ad/play").size() == 1);
        // As the reports show, onClick(2) counts as a tap and onClick(1) as a close; the close
        // also takes the banner out of its parent.
        DuoKuAdSDK.bannerListener.onClick(2);
        DuoKuAdSDK.bannerListener.onClick(1);
        assertNull(banner.getParent());
        Await.until(() -> server.reports("ad/click").size() == 1 && server.reports("ad/close").size() == 1);

        // One second passes so the interstitial isn't dropped as a repeated showAd; there,
        // onClick(0) counts as the close.
        pass(1);
        CommonSDKManager.newInstance().showAd(activity, "interstitial", 0, 0, 0, 0);
        Await.until(() -> server.reports("ad/play").size() == 2);
        DuoKuAdSDK.blockListener.onClick(2);
        DuoKuAdSDK.blockListener.onClick(0);
        Await.until(() -> server.reports("ad/click").size() == 2 && server.reports("ad/close").size() == 2);
    }

    /**
     * Passes a second so the call isn't dropped, waits for any toast, and then resets ShadowToast
     * so the next call can't read this one's text.
     */
    private String adToast(String scene) {
        pass(1);
        CommonSDKManager.newInstance().showAd(activity, scene, 0, 0, 0, 0);
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return toast;
    }

    @Test
    public void adGatesAndAdSdkInitFailure() throws Exception {
        // Before login, video only gives the not-open toast. With DuoKuAdSDK init code 1, login
        // still completes, an unknown scene names itself, native isn't offered, and video reports
        // the ad SDK init failure.
        assertEquals("暂未开放!", adToast("video"));
        DuoKuAdSDK.initCode = 1;
        login();
        assertEquals("播放失败，nope对应的广告不存在，请联系Nova技术人员!", adToast("nope"));
        assertEquals("暂未开放!", adToast("native"));
        assertEquals("播放失败：广告SDK初始化失败", adToast("video"));
    }

    @Test
    public void adLoadFailuresToast() throws Exception {
        login();
        // adError 7 makes every ad type fail to load, and each type puts the code into its own
        // message.
        DuoKuAdSDK.adError = 7;
        assertEquals("视频广告播放失败: no ad (7)", adToast("video"));
        assertEquals("横幅广告播放失败: 7", adToast("banner"));
        assertEquals("插屏广告展示失败: 7", adToast("interstitial"));
    }

    @Test
    public void unofferedCallsToastAndAfterExitASecondLaunchLogsInAgain() throws Exception {
        login();
        BaiduChannel channel = channel();
        channel.showNotOpen(activity);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
        assertTrue(channel.exitGame(activity));
        Await.until(activity::isFinishing);
        // The game opens again in the same process: a new splash and a new channel.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // start() runs a new splash and a new initApplication; the fresh login puts the real-name
        // tip up again, and the same GameCallback reaches its second initFinish.
        start();
        putOffRealName(game, "initFinish", 2);
    }
}
