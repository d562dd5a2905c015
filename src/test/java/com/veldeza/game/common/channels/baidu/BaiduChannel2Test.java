/*
 * Drives BaiduChannel2 through CommonSDKManager under Robolectric and checks what reaches
 * FusionServer and the GameCallback. It covers init with login, retry dialogs after a failed
 * config or platform init, payment with confirmation and polling, role reports, ads and exit.
 * setUp resets the server and the static codes DKPlatform and DuoKuAdSDK answer with, then
 * registers the channel and the application, so each test starts from the same state. Most tests
 * first run login(), which ends once the real-name tip is put off and initFinish has arrived once;
 * dialog, click, text and putOffRealName come from BaiduTests.
 */
package com.veldeza.game.common.channels.baidu;

import static com.veldeza.game.common.channels.baidu.BaiduTests.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.platform.single.DKPlatform;
import com.veldeza.game.common.channels.baidu.ads.BaiduChannel2;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.PayConfirmDialog;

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

/** Jobs 72-76: the single-player Baidu channel (DuoKu platform). */
@RunWith(RobolectricTestRunner.class)
public class BaiduChannel2Test {

    /**
     * Records every call the facade makes back into the game; tests read it through last, await
     * and calls.
     */
    private final GameCallback game = new GameCallback();
    /**
     * The server is reset in setUp, so each test counts only its own users, orders and reports.
     */
    private final FusionServer server = FusionServer.get();
    private Activity activity;
    private BaiduChannel2 channel;

    @Before
    public void setUp() throws Exception {
        server.reset();
        // These are static fields, so values a test changes, such as 5002 in
        // failedPlatformInitOffersRetry, would carry into the next test unless they are put back
        // here.
        DKPlatform.payStatus = 3012;
        DKPlatform.initCode = 5001;
        DuoKuAdSDK.initCode = 0;
        DuoKuAdSDK.adError = 0;
        // The channel class is registered before initApplication, so the channel that channel()
        // then reads from the facade is a BaiduChannel2.
        Host.useChannel(BaiduChannel2.class);
        CommonSDKManager.newInstance().initApplication(RuntimeEnvironment.getApplication());
        channel = channel();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs init and dismisses the real-name tip; putOffRealName returns only when initFinish has
     * been called exactly once, and that last payload is parsed as the result.
     */
    private JSONObject login() throws Exception {
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        putOffRealName(game, "initFinish", 1);
        return new JSONObject(game.last("initFinish"));
    }

    @Test
    public void configThenPlatformLoginFinishesInit() throws Exception {
        JSONObject data = login().getJSONObject("data");
        assertEquals("dk_10001", data.getString("user_id"));
        // The server maps the platform account dk_10001 to a uuid, and that same uuid must appear
        // in initFinish and come back from getUserId.
        assertEquals(server.users().get("dk_10001"), data.getString("uuid"));
        assertEquals("token_dk_10001", server.reports("user/login").get(0).getString("token"));
        assertEquals(data.getString("uuid"), channel.getUserId(activity));
    }

    @Test
    public void failedConfigOffersRetry() {
        // An unknown channel class name in the metadata makes the config request fail, and the
        // dialog shows the server's message.
        Host.setMetaData("CONSOLE_GAME_CHANNEL_SDK", "x.NoChannel");
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        assertEquals("融合服务器初始化接口：未知渠道: x.NoChannel", text(dialog()));
        // The real channel is registered again before confirm, so the retry succeeds and init
        // finishes once after the tip.
        Host.useChannel(BaiduChannel2.class);
        click(dialog(), "btn_confirm");
        putOffRealName(game, "initFinish", 1);
    }

    @Test
    public void failedPlatformInitOffersRetry() {
        // With 5002 instead of setUp's 5001 the platform init fails and the dialog shows that
        // code; 5001 is restored before confirm so the retry can finish init.
        DKPlatform.initCode = 5002;
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        assertEquals("百度SDK初始化失败：code = 5002", text(dialog()));
        DKPlatform.initCode = 5001;
        click(dialog(), "btn_confirm");
        putOffRealName(game, "initFinish", 1);
    }

    @Test
    public void channelRealNameOptionFinishesInitWithServerIds() throws Exception {
        // With real_name_option 1, initFinish arrives without any tip to put off, and the uuid
        // still comes from the server's mapping of dk_10001.
        server.setConfig("BaiduChannel2", Host.config("BaiduChannel2").put("real_name_option", 1));
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        String uuid = new JSONObject(game.await("initFinish")).getJSONObject("data").getString("uuid");
        assertEquals(server.users().get("dk_10001"), uuid);
        assertEquals(uuid, channel.getUserId(activity));
    }

    @Test
    public void paidOrderIsConfirmedThenPolledUntilTheServerHasThePayment() throws Exception {
        login();
        // With 3010 instead of setUp's 3012, this payment goes on to the confirm dialog rather
        // than the cancel toast seen in the next test.
        DKPlatform.payStatus = 3010;
        channel.pay(activity, payInfo("600"));
        Await.until(() -> dialog() instanceof PayConfirmDialog);
        click(dialog(), "btn_confirm");
        // Only one order exists at this point, so the first key is the order just created.
        String orderId = server.orders().keySet().iterator().next();
        // awaitTimed advances the main looper one second per check, so the channel's polling timer
        // fires and the first pay/check reaches the server.
        awaitTimed(() -> server.reports("pay/check").size() == 1);
        // While that order is still unconfirmed, a second pay is refused with a dialog and creates
        // no order, as the final count of one order shows.
        channel.pay(activity, payInfo("600"));
        assertEquals("系统检测到有订单未处理完成，需要重启游戏才能终止。", text(dialog()));
        assertNull(game.last("payComplete"));
        // Once the server marks the order paid, a later poll sees it, and payComplete carries the
        // same order id.
        server.markPaid(orderId);
        awaitTimed(() -> game.last("payComplete") != null);
        assertEquals(orderId, new JSONObject(game.last("payComplete")).getString("order_id"));
        assertEquals(1, server.orders().size());
    }

    @Test
    public void cancelledPaymentToastsAndRepeatedTapIsDropped() throws Exception {
        login();
        // The two calls have no time between them, so the second is dropped and only one order
        // reaches the server; the first ends in the cancel toast under setUp's payStatus 3012.
        channel.pay(activity, payInfo("600"));
        channel.pay(activity, payInfo("600"));
        Await.until(() -> "玩家取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.orders().size());
    }

    @Test
    public void roleReportReachesServer() throws Exception {
        login();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r2");
        channel.submitRoleInfo(activity, role);
        Await.until(() -> server.reports("role/report").size() == 1);
        assertEquals("r2", server.reports("role/report").get(0).getJSONObject("role").getString("role_id"));
    }

    @Test
    public void videoAdRewardsAndUnknownSceneToasts() throws Exception {
        login();
        // The video scene fires adAwardSuccess and sends ad/reward, and its ad/report carries the
        // game's scene id.
        CommonSDKManager.newInstance().showAd(activity, "video", 0, 0, 0, 0);
        game.await("adAwardSuccess");
        Await.until(() -> server.reports("ad/reward").size() == 1);
        assertEquals("video", Await.reports("ad/report", 1).get(0).getJSONObject("scene").getString("cp_scene_id"));
        // One second passes so the next showAd isn't dropped as a repeated call.
        pass(1);
        // A scene with no ad behind it gives only a toast that names the scene.
        CommonSDKManager.newInstance().showAd(activity, "nope", 0, 0, 0, 0);
        assertEquals("播放失败，nope对应的广告不存在，请联系Nimbus技术人员!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitFinishesOnPlatformAnswer() {
        channel.showNotOpen(activity);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
        // exitGame returns true at once, and the activity finishes later, when the platform
        // answers.
        assertTrue(channel.exitGame(activity));
        Await.until(activity::isFinishing);
    }
}
