/*
 * Drives the Meizu channel under Robolectric, first through the CommonSDKManager facade and then
 * through MeizuChannel's own methods. setUp resets the shared server and the static hooks on the
 * Meizu SDK classes, because those statics outlive a test. init only hands the server a config,
 * starts the SDK and takes the channel from Host. start also cancels the real-name dialog and
 * waits for initFinish. is_online chooses between the online Meizu SDK and the offline one, and
 * Screen.later advances time so a guarded call can run again.
 */
package com.veldeza.game.common.channels.meizu.ads;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.later;
import static testutil.Screen.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meizu.ads.api.RewardVideoAd;
import com.meizu.gamesdk.online.core.MzGameBarPlatform;
import com.meizu.gamesdk.online.core.MzGameCenterPlatform;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FusionServer;
import testutil.Await;
import testutil.GameCallback;
import testutil.Host;

/** The Meizu channel as the game drives it: through the facade, then the channel's own calls. */
@RunWith(RobolectricTestRunner.class)
public class MeizuChannelTest {

    private final GameCallback game = new GameCallback();
    private Activity activity;
    private MeizuChannel channel;

    @Before
    public void setUp() {
        FusionServer.get().reset();
        // Pay result 2 makes the online pay end cancelled, which raises the cancel toast and gives
        // no payComplete; tests set 0 for a paid result.
        MzGameCenterPlatform.setPayResult(2);
        // No load error by default, so rewarded video loads unless a test sets one before start.
        RewardVideoAd.loadError = null;
        Host.useChannel(MeizuChannel.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the game with that config, no step waited for. */
    private void init(JSONObject config) {
        FusionServer.get().setConfig("MeizuChannel", config);
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        // The channel is fetched after initSdk so it is the adapter this init made; init does not
        // wait for login.
        channel = Host.channel();
    }

    /** Starts the game: init and login, the new player putting off the real-name check. */
    private JSONObject start(int isOnline) throws Exception {
        init(Host.config("MeizuChannel").put("is_online", isOnline));
        // No type check here: the first dialog after a normal init is the real-name tips, and its
        // cancel button lets login finish.
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_cancel")).performClick();
        return new JSONObject(game.await("initFinish"));
    }

    private static CommonPayInfoBean payInfo() {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60钻石");
        info.setProductDesc("60钻石");
        info.setAmount("600");
        info.setCallbackInfo("cb");
        return info;
    }

    @Test
    public void onlineLoginTellsTheGameAndKeepsTheUuid() throws Exception {
        JSONObject finish = start(1);
        assertEquals("初始化成功", finish.getString("message"));
        String uuid = finish.getJSONObject("data").getString("uuid");
        assertEquals(uuid, FusionServer.get().users().get("mz3001"));
        assertEquals(uuid, channel.getUserId(activity));
        assertEquals("4.8.6_P", channel.getChannelSdkVersion(activity));
        assertEquals("2.7.14", CommonSDKManager.newInstance().getCommonSDKVersion(activity));
    }

    @Test
    public void offlineLoginCreatesTheOfflineSdkBeforeTheGameHearsOfIt() throws Exception {
        // The static flag is cleared first, so the assertion proves this offline start created the
        // offline SDK before initFinish.
        com.meizu.gamesdk.offline.core.MzGameCenterPlatform.activityCreated = false;
        JSONObject finish = start(0);
        assertEquals("200", finish.getString("code"));
        assertTrue(com.meizu.gamesdk.offline.core.MzGameCenterPlatform.activityCreated);
        assertEquals("2.1.0_P", channel.getChannelSdkVersion(activity));
        // Offline, exitGame returns false and leaves the exit to the game.
        assertFalse(channel.exitGame(activity));
    }

    @Test
    public void withoutTheRealNameCheckBothLoginsStillReachTheGame() throws Exception {
        // Both modes run in one test; calls are cleared each pass so await sees the current init's
        // initFinish.
        for (int isOnline = 0; isOnline < 2; isOnline++) {
            game.calls.clear();
            init(Host.config("MeizuChannel").put("is_online", isOnline).put("real_name_option", 1));
            JSONObject data = new JSONObject(game.await("initFinish")).getJSONObject("data");
            assertEquals(data.getString("uuid"), channel.getUserId(activity));
        }
    }

    @Test
    public void adsOnWithoutScenesAskToRetry() throws Exception {
        JSONObject config = Host.config("MeizuChannel");
        // With ads on but no scene_cfg, the init data counts as invalid and a MessageDialog asks
        // the player to retry.
        config.remove("scene_cfg");
        init(config);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("融合服务器初始化接口数据异常，请联系技术人员!", text(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void onlinePayIsCancelledUntilPaidThenReportsTheCpOrder() throws Exception {
        start(1);
        // The clock is moved on before every pay so no earlier guard can drop the call.
        later();
        channel.pay(activity, payInfo());
        Await.until(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("payComplete"));

        later();
        MzGameCenterPlatform.setPayResult(0);
        channel.pay(activity, payInfo());
        JSONObject paid = new JSONObject(game.await("payComplete"));
        assertEquals(0, paid.getInt("code"));
        assertTrue(FusionServer.get().orders().containsKey(paid.getString("order_id")));
        // A second tap at once is dropped by the guard: no new order.
        channel.pay(activity, payInfo());
        later();
        // Two orders: the cancelled pay and the paid one each created a server order before Meizu
        // answered.
        assertEquals(2, FusionServer.get().orders().size());
    }

    @Test
    public void offlinePayReportsTheServerOrderAndTheSdksOrder() throws Exception {
        start(0);
        later();
        MzGameCenterPlatform.setPayResult(0);
        channel.pay(activity, payInfo());
        JSONObject paid = new JSONObject(game.await("payComplete"));
        // Offline, order_id and cp_order_id in payComplete both equal the one server order id.
        String orderId = FusionServer.get().orders().keySet().iterator().next();
        assertEquals(orderId, paid.getString("order_id"));
        assertEquals(orderId, paid.getString("cp_order_id"));
    }

    @Test
    public void roleReportGoesToTheServerAndOnlineToMeizu() throws Exception {
        start(1);
        later();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        role.setServerId("s1");
        channel.submitRoleInfo(activity, role);
        // Online, the role also goes to Meizu: roleZone is sent as "0" whatever the server id, and
        // the level string "12" becomes the int 12.
        Await.until(() -> MzGameCenterPlatform.lastRole != null && "r1".equals(MzGameCenterPlatform.lastRole.getString("roleId")));
        assertEquals("0", MzGameCenterPlatform.lastRole.getString("roleZone"));
        assertEquals(12, MzGameCenterPlatform.lastRole.getInt("roleLevel"));
        assertEquals("r1", FusionServer.get().reports("role/report").get(0).getJSONObject("role").getString("role_id"));
    }

    @Test
    public void rewardedVideoRewardsTheGameAndReportsEachStep() throws Exception {
        start(1);
        later();
        CommonSDKManager.newInstance().showAd(activity, "reward_gold", 1, 0, 0, 0);
        game.await("adAwardSuccess");
        FusionServer server = FusionServer.get();
        Await.until(() -> server.reports("ad/reward").size() == 1);
        assertEquals("slot1001", Await.reports("ad/report", 1).get(0).getJSONObject("scene").getString("scene_id"));
        Await.reports("ad/play", 1);
        Await.reports("ad/close", 1);
        // The reward report marks the reward as given with reward_status "1", after the report,
        // play and close reports.
        assertEquals("1", server.reports("ad/reward").get(0).getString("reward_status"));
    }

    @Test
    public void adsThatCantPlaySayWhy() throws Exception {
        // The load error must be set before start because the hook is static and read when the
        // video is requested.
        RewardVideoAd.loadError = "no fill";
        start(1);
        later();
        channel.showAd(activity, "nothing", 1, 0, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nothing对应的广告不存在"));
        later();
        // "banner_home" is a configured scene that isn't open yet, so only a toast appears.
        channel.showAd(activity, "banner_home", 1, 0, 0, 0);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
        later();
        channel.showAd(activity, "reward_gold", 1, 0, 0, 0);
        // A failed load raises a toast with Meizu's reason and no reward reaches the game.
        assertEquals("奖励视频广告加载失败:no fill", ShadowToast.getTextOfLatestToast());
        assertNull(game.last("adAwardSuccess"));
    }

    @Test
    public void onlineExitIsMeizusAndTheGameBarFollowsTheActivity() throws Exception {
        start(1);
        assertTrue(channel.exitGame(activity));
        CommonSDKManager.newInstance().onPause(activity);
        // The game bar is private, so reflection reads it; its state follows onPause, onResume and
        // onDestroy as the facade passes them on.
        MzGameBarPlatform bar = (MzGameBarPlatform) field(channel, "gameBarPlatform");
        assertEquals("paused", bar.state);
        CommonSDKManager.newInstance().onResume(activity);
        assertEquals("resumed", bar.state);
        CommonSDKManager.newInstance().onDestroy(activity);
        assertEquals("destroyed", bar.state);
    }

    /**
     * getDeclaredField searches only the runtime class, so the field must be declared on the
     * channel class itself and not on a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
