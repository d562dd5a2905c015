/*
 * Drives BilibiliChannel through CommonSDKManager and then directly, checking what reaches
 * FusionServer, the GameCallback and the calls list that BSGameSdk records. It covers login and
 * the uuid, retries after a failed login or a sign-out, payment, role and zone reports, the order
 * in which ads fall back, and exit with the data-collection states. setUp resets the server and
 * BSGameSdk and grants READ_PHONE_STATE. start() runs initApplication, initSdk and the putting off
 * of the real-name tip, and only after it is the channel field set. dialog() here waits for a
 * dialog newer than the latest one, unlike the Baidu helper.
 */
package com.veldeza.game.common.channels.bilibili.channel;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.click;
import static testutil.Screen.text;
import static testutil.Screen.later;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bsgamesdk.android.BSGameSdk;
import com.bsgamesdk.android.dc.DataCollect;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.veldeza.game.common.channels.ad.AdWebDialog;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.FusionServer;
import testutil.Await;
import testutil.GameCallback;
import testutil.Host;

/** The Bilibili channel as the game drives it: through the facade, then the channel's own calls. */
@RunWith(RobolectricTestRunner.class)
public class BilibiliChannelTest {

    private final GameCallback game = new GameCallback();
    private final FusionServer server = FusionServer.get();
    private Activity activity;
    private BilibiliChannel channel;
    /**
     * The shared BSGameSdk instance, taken after reset so its calls list holds only this test's
     * calls.
     */
    private BSGameSdk sdk;

    @Before
    public void setUp() {
        server.reset();
        BSGameSdk.reset();
        sdk = BSGameSdk.getInstance();
        Host.useChannel(BilibiliChannel.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the game: init and login, the new player putting off the real-name check. */
    private JSONObject start() throws Exception {
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        // Read after initSdk, so channel is the instance the facade built for this start; a second
        // start in a test replaces it.
        channel = Host.channel();
        return putOffRealName();
    }

    private JSONObject putOffRealName() throws Exception {
        // Counts the calls first so it waits for the next callback of any name, then parses the
        // last initFinish.
        int before = game.calls.size();
        click(dialog(), "btn_cancel");
        Await.until(() -> game.calls.size() > before);
        return new JSONObject(game.last("initFinish"));
    }

    /** Waits for a new dialog and returns it. */
    private static Dialog dialog() {
        // Keeps the current latest dialog and waits until a different one shows, so a dialog from
        // an earlier step is never returned.
        Dialog old = ShadowDialog.getLatestDialog();
        Await.until(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private long count(String call) {
        // Matches by prefix, so "pay" counts every recorded call that begins with pay.
        return sdk.calls.stream().filter(c -> c.startsWith(call)).count();
    }

    private static CommonPayInfoBean payInfo(String amount) {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60钻石");
        info.setProductDesc("60钻石");
        info.setAmount(amount);
        info.setCallbackInfo("cb");
        return info;
    }

    /** The house ad's page says it could not load, as its script would. */
    private static void houseAdFails() {
        // Treats the latest dialog as the house ad and its WebView as the first child of the
        // content view; idling the main looper runs what the channel posts in answer.
        Dialog house = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) house.findViewById(android.R.id.content)).getChildAt(0);
        ((AdWebDialog.JsBridge) shadowOf(page).getJavascriptInterface("JsToNative")).adListener("{\"type\":3}");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loginTellsTheGameAndKeepsTheUuid() throws Exception {
        JSONObject finish = start();
        assertEquals("初始化成功", finish.getString("message"));
        String uuid = finish.getJSONObject("data").getString("uuid");
        assertEquals(uuid, server.users().get(BSGameSdk.UID));
        assertEquals(uuid, channel.getUserId(activity));
        assertTrue(server.reports("user/login").get(0).getString("access_token").length() > 0);
        // initialize must be the first call BSGameSdk records, before login.
        assertEquals("initialize m501 5001 1", sdk.calls.get(0));
        assertEquals("started", DataCollect.getInstance().state);
        assertEquals("3.4.0", channel.getChannelSdkVersion(activity));
        assertEquals("2.7.14", CommonSDKManager.newInstance().getCommonSDKVersion(activity));
    }

    @Test
    public void channelRealNameOptionFinishesInitWithTheUuid() throws Exception {
        server.setConfig("BilibiliChannel", Host.config("BilibiliChannel").put("real_name_option", 1));
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        String uuid = new JSONObject(game.await("initFinish")).getJSONObject("data").getString("uuid");
        assertEquals(uuid, Host.<BilibiliChannel>channel().getUserId(activity));
    }

    @Test
    public void aFailedLoginRetriesTheLoginOnly() throws Exception {
        // Only the next login fails; confirming the tip logs in again, with no second config
        // request or initialize, as the counts below show.
        sdk.failNextLogin(1001, "网络异常");
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        Dialog failed = dialog();
        assertEquals("BiliBili渠道SDK登陆失败:网络异常", text(failed));
        click(failed, "btn_confirm");
        assertEquals(200, putOffRealName().getInt("code"));
        assertEquals(1, server.reports("init/config").size());
        assertEquals(1, count("initialize"));
        assertEquals(2, count("login"));
    }

    @Test
    public void anInvalidAccountStartsAllOver() throws Exception {
        start();
        // A sign-out makes the channel start over: after confirm, init/config and login both run
        // again, and the game gets its second callback.
        sdk.signOut();
        Dialog invalid = dialog();
        assertEquals("账号已退出,请重新登录", text(invalid));
        click(invalid, "btn_confirm");
        putOffRealName();
        assertEquals(2, game.calls.size());
        assertEquals(2, server.reports("init/config").size());
        assertEquals(2, count("login"));
    }

    @Test
    public void payIsCancelledUntilPaidThenReportsBothOrders() throws Exception {
        start();
        // later() is called before each pay that must not be taken for a repeated tap.
        later();
        channel.pay(activity, payInfo("600"));
        // Without payNext the payment is cancelled with code 6001, shown in a toast, and the game
        // gets no payComplete.
        Await.until(() -> "支付错误, 错误码:6001 错误信息用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("payComplete"));

        later();
        // payNext(true) makes the next payment succeed. payComplete carries the SDK order as
        // order_id and the server's order as cp_order_id, and the recorded pay call has the uid,
        // that cp order id and the amount.
        sdk.payNext(true);
        channel.pay(activity, payInfo("600"));
        JSONObject paid = new JSONObject(game.await("payComplete"));
        assertEquals("BSG2", paid.getString("order_id"));
        assertTrue(server.orders().containsKey(paid.getString("cp_order_id")));
        assertTrue(sdk.calls.contains("pay " + BSGameSdk.UID + " " + paid.getString("cp_order_id") + " 600"));
        // A second tap at once is dropped by the guard: no new order.
        channel.pay(activity, payInfo("600"));
        later();
        // Two orders: the cancelled one and the paid one; the dropped tap made none.
        assertEquals(2, server.orders().size());

        // Amount 0 is refused before the SDK is reached, so the recorded pay calls stay at two.
        channel.pay(activity, payInfo("0"));
        Await.until(() -> "订单金额错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, count("pay"));
    }

    @Test
    public void aNewRoleIsCreatedThenItsZoneIsReported() throws Exception {
        start();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setServerId("s9");
        // The first submit of a role calls createRole and then notifyZone; the second submit of
        // the same role only notifies the zone again, so createRole stays at one.
        channel.submitRoleInfo(activity, role);
        Await.until(() -> count("notifyZone") == 1);
        assertTrue(sdk.calls.contains("createRole 勇者 r1"));
        assertTrue(sdk.calls.contains("notifyZone 1 一区 r1 勇者"));
        assertEquals("r1", server.reports("role/report").get(0).getJSONObject("role").getString("role_id"));

        channel.submitRoleInfo(activity, role);
        Await.until(() -> count("notifyZone") == 2);
        assertEquals(1, count("createRole"));
    }

    @Test
    public void adsFallBackFromHouseToPangleToGdt() throws Exception {
        start();
        // The next TTAdNative load fails and the house ad fails too, so the reward comes from the
        // third source and all three send an ad/report.
        TTAdNative.failNextLoad(40001, "no fill");
        CommonSDKManager.newInstance().showAd(activity, "reward_gold", 1, 0, 0, 0);
        houseAdFails();
        game.await("adAwardSuccess");
        List<JSONObject> reports = Await.reports("ad/report", 3);
        // Sorted by ad_config_id, with a missing id counting as 0, so the checks don't depend on
        // the order reports arrive: house first, then the TTAdNative scene, then config 3.
        reports.sort(Comparator.comparingInt(report -> report.optInt("ad_config_id")));
        assertEquals(0, reports.get(0).getInt("ad_config_id"));
        assertEquals("tt_pos_1", reports.get(1).getJSONObject("scene").getString("scene_id"));
        assertEquals(3, reports.get(2).getInt("ad_config_id"));
    }

    @Test
    public void adsThatCantPlaySayWhy() throws Exception {
        start();
        // A scene with no ad config gives only a toast naming the scene.
        channel.showAd(activity, "nothing", 1, 0, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nothing对应的广告不存在"));

        TTAdNative.failNextLoad(40001, "no fill");
        // With the house ad, TTAdNative and RewardVideoAD all failing, the last source's error
        // code shows in a toast and no reward is given.
        RewardVideoAD.failNextLoad(5004, "no fill");
        channel.showAd(activity, "reward_gold", 1, 0, 0, 0);
        houseAdFails();
        Await.until(() -> "GDT：广告加载失败，请检查手机网络是否正常! errorCode = 5004".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("adAwardSuccess"));

        // The config is stored without ad_config and start() runs again, so the new channel cannot
        // play any ad and says so in a toast.
        JSONObject config = Host.config("BilibiliChannel");
        config.remove("ad_config");
        server.setConfig("BilibiliChannel", config);
        start();
        channel.showAd(activity, "reward_gold", 1, 0, 0, 0);
        assertEquals("初始化失败，无法播放广告，请联系技术人员!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitIsBilibilisAndDataCollectionFollowsTheActivity() throws Exception {
        start();
        later();
        // Both exitGame calls return true, but only one exit reaches BSGameSdk.
        assertTrue(channel.exitGame(activity));
        assertTrue(channel.exitGame(activity));
        assertEquals(1, count("exit"));
        // The facade's lifecycle calls are passed on to DataCollect, whose state follows resume,
        // pause and destroy; showMain isn't offered and only toasts.
        CommonSDKManager.newInstance().onResume(activity);
        assertEquals("online", DataCollect.getInstance().state);
        CommonSDKManager.newInstance().onPause(activity);
        assertEquals("offline", DataCollect.getInstance().state);
        CommonSDKManager.newInstance().onDestroy(activity);
        assertEquals("destroyed", DataCollect.getInstance().state);
        CommonSDKManager.newInstance().showMain(activity);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
    }
}
