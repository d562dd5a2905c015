/*
 * Drives the Leidian channel, first through CommonSDKManager for init, login and ads, then by
 * calling the LeidianSdk adapter directly for pay, roles, ads and exit. LdSdkManger is a singleton
 * whose fields set the next init, pay and exit results. It records the last pay, the entered game,
 * the float view and its release. start() runs initApplication and initSdk, fetches the adapter
 * from Host and answers the real-name dialog. dialog() waits for a dialog other than the one on
 * screen before, which tells each retry apart.
 */
package com.veldeza.game.common.channels.leidian.sdk;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.click;
import static testutil.Screen.text;
import static testutil.Screen.later;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Process;

import com.ld.sdk.LdSdkManger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;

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

/** The Leidian channel as the game drives it: through the facade, then the channel's own calls. */
@RunWith(RobolectricTestRunner.class)
public class LeidianSdkTest {

    private final GameCallback game = new GameCallback();
    private final FusionServer server = FusionServer.get();
    private Activity activity;
    private LeidianSdk channel;
    /**
     * Fetched again after each reset so tests hold the current singleton.
     */
    private LdSdkManger ld;

    @Before
    public void setUp() {
        // The server and the LdSdkManger singleton are reset before the activity is built, so
        // results set by an earlier test are gone.
        server.reset();
        LdSdkManger.reset();
        ld = LdSdkManger.getInstance();
        Host.useChannel(LeidianSdk.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JSONObject config() throws Exception {
        return Host.config("LeidianSdk");
    }

    /** Starts the game: init and login, the new player putting off the real-name check. */
    private JSONObject start() throws Exception {
        // initApplication runs before initSdk. The adapter is read from Host only after initSdk
        // has run.
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        channel = Host.channel();
        return login("initFinish");
    }

    private JSONObject login(String method) throws Exception {
        // Cancels the real-name tips dialog, the player putting off the check, and then waits for
        // the named callback: initFinish on start, changeAccount after a switch.
        click(dialog(), "btn_cancel");
        return new JSONObject(game.await(method));
    }

    /** Waits for a new dialog and returns it. */
    private static Dialog dialog() {
        // The dialog current at the call is remembered and compared by identity. A dialog still
        // showing from a previous step, such as the retry dialog just clicked, is therefore not
        // returned again.
        Dialog old = ShadowDialog.getLatestDialog();
        Await.until(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static CommonPayInfoBean payInfo(String amount) {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60钻石");
        info.setProductDesc("60钻石");
        info.setAmount(amount);
        info.setRoleId("r1");
        info.setServerId("s1");
        return info;
    }

    @Test
    public void loginTellsTheGameAndASwitchChangesTheAccount() throws Exception {
        JSONObject finish = start();
        assertEquals("初始化成功", finish.getString("message"));
        assertEquals("ld01", ld.info.sunChannel);
        String uuid = finish.getJSONObject("data").getString("uuid");
        assertEquals(uuid, server.users().get("ld4001"));
        assertEquals(uuid, channel.getUserId(activity));
        // The token is only checked to be present. The uuid is the one the server mapped to the
        // channel user ld4001.
        assertFalse(server.reports("user/login").get(0).getString("token").isEmpty());

        // A switch brings the real-name dialog back and ends in changeAccount carrying the new
        // channel user id. getUserId moves to that user's uuid, and the game has had exactly two
        // callbacks.
        ld.switchAccount("ld_other");
        JSONObject change = login("changeAccount");
        assertEquals("登录成功", change.getString("message"));
        assertEquals("ld_other", change.getJSONObject("data").getString("user_id"));
        assertEquals(server.users().get("ld_other"), channel.getUserId(activity));
        assertEquals(2, game.calls.size());
    }

    @Test
    public void withoutTheRealNameCheckTheLoginStillReachesTheGame() throws Exception {
        // real_name_option 1 skips the tips dialog, so initFinish arrives without any click.
        server.setConfig("LeidianSdk", config().put("real_name_option", 1));
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        JSONObject data = new JSONObject(game.await("initFinish")).getJSONObject("data");
        channel = Host.channel();
        assertEquals(data.getString("uuid"), channel.getUserId(activity));
    }

    @Test
    public void failedInitStepsOfferARetryOfTheWholeChain() throws Exception {
        // Without package_cfg the server config is unusable, so init stops with a data error
        // dialog whose confirm reruns the whole chain.
        JSONObject broken = config();
        broken.remove("package_cfg");
        server.setConfig("LeidianSdk", broken);
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        Dialog retry = dialog();
        assertEquals("融合服务器初始化接口数据异常，请联系技术人员!", text(retry));

        // The config is restored, but the next channel init fails with code -7. The retry now
        // stops at the channel step with its own dialog, and initFinish is still not sent.
        server.setConfig("LeidianSdk", config());
        ld.initNext(-7);
        click(retry, "btn_confirm");
        retry = dialog();
        assertEquals("渠道：code = -7,desc = 初始化失败", text(retry));
        assertNull(game.last("initFinish"));

        // The last retry succeeds. init/config was fetched three times, once per attempt, so each
        // retry starts again from the server config.
        click(retry, "btn_confirm");
        channel = Host.channel();
        login("initFinish");
        assertEquals(3, server.reports("init/config").size());
    }

    @Test
    public void payIsCancelledUntilPaidThenReportsTheServerOrder() throws Exception {
        start();
        // later() runs before each pay so it is not taken for a repeat of the last tap, the guard
        // shown below. The default answer ends in the cancel toast with no payComplete.
        later();
        channel.pay(activity, payInfo("600"));
        Await.until(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("payComplete"));

        later();
        // payNext(0) makes the next pay succeed. The server order id and the amount string "600"
        // reach the channel unchanged, and the order is booked to the channel user ld4001.
        ld.payNext(0);
        channel.pay(activity, payInfo("600"));
        JSONObject paid = new JSONObject(game.await("payComplete"));
        assertEquals(0, paid.getInt("code"));
        assertEquals(paid.getString("order_id"), ld.lastPay.orderId);
        assertEquals("600", ld.lastPay.amount);
        assertEquals("ld4001", server.orders().get(paid.getString("order_id")).getString("user_id"));
        // A second tap at once is dropped by the guard: no new order.
        channel.pay(activity, payInfo("600"));
        later();
        assertEquals(2, server.orders().size());

        // Amount "0" is refused with a toast before any order is created, so the count stays at
        // two.
        channel.pay(activity, payInfo("0"));
        Await.until(() -> "订单金额错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.orders().size());
    }

    @Test
    public void roleReportThenEntersTheGameAtLeidian() throws Exception {
        start();
        // No type is set on this role. The report still reaches role/report, and the channel's
        // enter-game call receives the channel uid, the profession as roleType and the level.
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        role.setServerId("s1");
        role.setProfession("法师");
        channel.submitRoleInfo(activity, role);
        Await.until(() -> ld.game != null);
        assertEquals("ld4001", ld.game.uid);
        assertEquals("法师", ld.game.roleType);
        assertEquals("12", ld.game.level);
        assertEquals("r1", server.reports("role/report").get(0).getJSONObject("role").getString("role_id"));
    }

    @Test
    public void rewardedVideoPlaysOnGdtAndRewardsTheGame() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        start();
        // The facade's showAd plays the rewarded scene and awards the game. It then sends
        // ad/report with config id 3 and the platform's scene id, plus ad/play and ad/reward.
        CommonSDKManager.newInstance().showAd(activity, "reward_gold", 1, 0, 0, 0);
        game.await("adAwardSuccess");
        Await.until(() -> server.reports("ad/reward").size() == 1);
        JSONObject report = Await.reports("ad/report", 1).get(0);
        assertEquals(3, report.getInt("ad_config_id"));
        assertEquals("gdt_pos_1", report.getJSONObject("scene").getString("scene_id"));
        Await.reports("ad/play", 1);
    }

    @Test
    public void adsFallBackToTheNextPlatformOrSayWhy() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The first platform's load fails, so the adapter falls back to the other platform, which
        // only toasts that it is not open. Both send an ad/report, and summing their config ids to
        // 3 keeps the check true whichever arrives first. No reward is given.
        RewardVideoAD.failNextLoad(5001, "no fill");
        start();
        channel.showAd(activity, "reward_gold", 1, 0, 0, 0);
        Await.until(() -> "Acme广告暂未开放!".equals(ShadowToast.getTextOfLatestToast()));
        Await.until(() -> server.reports("ad/report").size() == 2);
        assertEquals(3, server.reports("ad/report").get(0).getInt("ad_config_id")
                + server.reports("ad/report").get(1).getInt("ad_config_id"));
        assertNull(game.last("adAwardSuccess"));

        // An unknown scene toasts that no ad exists for it.
        channel.showAd(activity, "nothing", 1, 0, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nothing对应的广告不存在"));
        // The pre-play report goes out even without a scene.
        Await.until(() -> server.reports("ad/report").size() == 3);
    }

    @Test
    public void adsWithoutPlatformsReportAFailedInit() throws Exception {
        // Without ad_config no platform is set up, so showAd answers at once with the init-failed
        // toast.
        JSONObject config = config();
        config.remove("ad_config");
        server.setConfig("LeidianSdk", config);
        start();
        channel.showAd(activity, "reward_gold", 1, 0, 0, 0);
        assertEquals("初始化失败，无法播放广告，请联系技术人员!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void floatViewFollowsTheActivityAndExitIsLeidians() throws Exception {
        start();
        CommonSDKManager sdk = CommonSDKManager.newInstance();
        // onResume shows the channel's float view and onPause hides it. showMain only toasts, and
        // no channel SDK version is reported.
        sdk.onResume(activity);
        assertTrue(ld.floatViewShown);
        sdk.onPause(activity);
        assertFalse(ld.floatViewShown);
        sdk.showMain(activity);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
        assertNull(sdk.getChannelSDKVersion(activity));

        // exitGame returns true in both cases and leaves the outcome to the channel's answer. By
        // default the activity keeps running; after exitNext(0), once the main looper is idled, it
        // finishes and the process is killed.
        assertTrue(channel.exitGame(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        ld.exitNext(0);
        assertTrue(channel.exitGame(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // onDestroy releases the channel SDK.
        sdk.onDestroy(activity);
        assertTrue(ld.released);
    }
}
