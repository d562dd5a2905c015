/*
 * Runs XiaomiChannel through CommonSDKManager with the fusion config and app metadata set per
 * test, covering login in both modes, real-name handling, failed starts, payment, role reports,
 * ads and exit. launch writes the channel's config, with the wanted is_online, into FusionServer
 * before initSdk. finishLogin then waits for the real-name prompt and puts it off, so start gives
 * each test a signed-in channel. Ad failures come from MimoSdk.initFails and
 * AdWorkerFactory.loadError, which are set before start, and later() separates calls that would
 * otherwise be dropped as repeated taps.
 */
package com.veldeza.game.common.channels.xiaomi.ad;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.click;
import static testutil.Screen.later;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.RealNameTipsDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.hy.dj.HyDJ;

import cn.draritro.tools.SPUtils;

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

/** The Xiaomi channel as the game drives it: through the facade, then the channel's own calls. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiChannelTest {

    private final GameCallback game = new GameCallback();
    private Activity activity;
    private XiaomiChannel channel;

    @Before
    public void setUp() {
        // The static failure switches are reset so one test's failure does not reach the next.
        FusionServer.get().reset();
        MimoSdk.initFails = false;
        AdWorkerFactory.loadError = null;
        Host.useChannel(XiaomiChannel.class);
        // The app id and key carry a mi_ prefix; the online login test shows that only the part
        // after the underscore reaches MiCommplatform.
        Host.setMetaData("XIAO_MIAPP_ID", "mi_2882303761517");
        Host.setMetaData("XIAO_MI_APP_KEY", "mi_5671751712345");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the game up to the sign-in (is_online 1 online, 0 standalone). */
    private void launch(int isOnline) throws Exception {
        JSONObject config = Host.config("XiaomiChannel");
        // Host.config gives the channel's base config, and only is_online is changed before the
        // server serves it.
        FusionServer.get().setConfig("XiaomiChannel", config.put("is_online", isOnline));
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        // Read after initSdk, so it is the channel the manager created.
        channel = Host.channel();
    }

    /** The new player puts off the real-name check; the game hears of the login. */
    private JSONObject finishLogin() throws Exception {
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog);
        // btn_cancel puts off the check; only then does the game receive initFinish.
        click(ShadowDialog.getLatestDialog(), "btn_cancel");
        return new JSONObject(game.await("initFinish"));
    }

    private JSONObject start(int isOnline) throws Exception {
        launch(isOnline);
        return finishLogin();
    }

    private MessageDialog awaitMessage() {
        // Both type and isShowing are checked because the latest dialog may be of the right type
        // yet already dismissed.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    private String content(Dialog dialog) {
        // The view id is looked up by resource name, so the dialog layout must keep a view named
        // tv_content.
        return ((TextView) dialog.findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_content"))).getText().toString();
    }

    private static CommonPayInfoBean payInfo(int payType) {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60钻石");
        info.setProductDesc("60钻石");
        // 650 reaches Xiaomi as 6 in the online pay test: the part below a whole yuan is dropped.
        info.setAmount("650");
        info.setCallbackInfo("cb");
        info.setPayType(payType);
        return info;
    }

    private static void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlineLoginUsesTheAppIdAfterTheUnderscoreAndTellsTheGame() throws Exception {
        JSONObject finish = start(1);
        assertEquals("初始化成功", finish.getString("message"));
        String uuid = finish.getJSONObject("data").getString("uuid");
        // The stand-in account is made from the app id MiCommplatform.Init received.
        assertEquals(uuid, FusionServer.get().users().get("xm2882303761517"));
        assertEquals(uuid, channel.getUserId(activity));
        // The channel SDK version depends on the mode; this online value differs from the
        // standalone v3.1.0.
        assertEquals("v3.0.0_20190311B", channel.getChannelSdkVersion(activity));
        assertEquals("2.7.14", CommonSDKManager.newInstance().getCommonSDKVersion(activity));
    }

    @Test
    public void withTheChannelsRealNameBothLoginsFinishWithoutTheCheck() throws Exception {
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        // One loop runs online (1) then standalone (0) with real_name_option 1; calls are cleared
        // each round so await sees that round's initFinish.
        for (int isOnline = 1; isOnline >= 0; isOnline--) {
            game.calls.clear();
            FusionServer.get().setConfig("XiaomiChannel", Host.config("XiaomiChannel")
                    .put("is_online", isOnline).put("real_name_option", 1));
            CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
            JSONObject data = new JSONObject(game.await("initFinish")).getJSONObject("data");
            // In both modes the uuid is kept under common_user_id_key, and no RealNameTipsDialog
            // is ever shown.
            assertEquals(data.getString("uuid"), SPUtils.get(activity, "common_user_id_key", "0"));
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog);
    }

    @Test
    public void withoutTheAppIdTheSdkIsNotInitialisedAndLoginOffersARetry() throws Exception {
        // An empty app id makes login fail with a message dialog that offers a retry.
        Host.setMetaData("XIAO_MIAPP_ID", "");
        launch(1);
        MessageDialog dialog = awaitMessage();
        assertEquals("小米渠道网游SDK登陆失败!", content(dialog));
        Host.setMetaData("XIAO_MIAPP_ID", "mi_2882303761517");
        // The id is restored and initApplication run again before confirming, so the retry logs in
        // and the real-name prompt follows as in a normal start.
        channel.initApplication(activity.getApplication());
        click(dialog, "btn_confirm");
        assertEquals("200", finishLogin().getString("code"));
    }

    @Test
    public void aConfigWithoutPackageCfgOffersARetry() throws Exception {
        JSONObject config = Host.config("XiaomiChannel");
        // Without package_cfg the init data is refused with a message dialog, and the game never
        // receives initFinish.
        config.remove("package_cfg");
        FusionServer.get().setConfig("XiaomiChannel", config);
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        assertEquals("融合服务器初始化接口数据异常，请联系技术人员!", content(awaitMessage()));
        assertNull(game.last("initFinish"));
    }

    @Test
    public void standaloneLoginSendsAFreshIdAndKeepsTheServersOne() throws Exception {
        JSONObject finish = start(0);
        String userId = finish.getJSONObject("data").getString("user_id");
        // The standalone user_id is fresh, kept under channel_user_id_key, and the server maps it
        // to the uuid.
        assertEquals(finish.getJSONObject("data").getString("uuid"), FusionServer.get().users().get(userId));
        assertEquals(userId, SPUtils.get(activity, "channel_user_id_key", "0"));
        assertEquals("v3.1.0", channel.getChannelSdkVersion(activity));
        // Standalone exitGame returns false, unlike the online one.
        assertFalse(channel.exitGame(activity));
    }

    @Test
    public void onlinePayIsCancelledOrFailsUntilPaidThenReportsTheOrder() throws Exception {
        start(1);
        later();
        channel.pay(activity, payInfo(0));
        // With no result queued the pay is cancelled, yet the buy has gone to Xiaomi and the order
        // to the server.
        awaitToast("取消支付");
        // The amount goes to Xiaomi in whole yuan.
        assertEquals(6, MiCommplatform.lastBuy.getAmount());
        later();
        // payNext queues the result for the next Xiaomi pay; -18003 ends in the failure toast and
        // no payComplete.
        MiCommplatform.payNext(-18003);
        channel.pay(activity, payInfo(0));
        awaitToast("支付失败");
        assertNull(game.last("payComplete"));

        later();
        MiCommplatform.payNext(0);
        channel.pay(activity, payInfo(0));
        // Result 0 completes the pay, and the order id the game receives is one the server holds.
        JSONObject paid = new JSONObject(game.await("payComplete"));
        assertTrue(FusionServer.get().orders().containsKey(paid.getString("order_id")));
        // A second tap at once is dropped by the guard: no new order.
        channel.pay(activity, payInfo(0));
        later();
        // The cancelled, failed and paid pays made one order each, three in all; the dropped tap
        // made none.
        assertEquals(3, FusionServer.get().orders().size());
    }

    @Test
    public void standalonePayPicksTheCashierByPayTypeAndReportsBothOrders() throws Exception {
        start(0);
        later();
        // payType picks the cashier: 2, 3 and 1 each end in their own cancel toast with -18004
        // while no payment is queued.
        channel.pay(activity, payInfo(2));
        awaitToast("支付宝支付已取消:-18004");
        later();
        channel.pay(activity, payInfo(3));
        awaitToast("QQ钱包支付已取消:-18004");
        later();
        channel.pay(activity, payInfo(1));
        awaitToast("微信支付已取消:-18004");
        assertNull(game.last("payComplete"));

        later();
        // HyDJ.payNext makes the next standalone pay succeed.
        HyDJ.payNext();
        channel.pay(activity, payInfo(1));
        JSONObject paid = new JSONObject(game.await("payComplete"));
        assertTrue(FusionServer.get().orders().containsKey(paid.getString("order_id")));
        // The cp_order_id is the server's order id with HY in front.
        assertEquals("HY" + paid.getString("order_id"), paid.getString("cp_order_id"));
    }

    @Test
    public void aRefusedOrderIsToasted() throws Exception {
        start(1);
        later();
        CommonPayInfoBean info = payInfo(0);
        // Amount 0 is refused with a toast, and the server keeps no order.
        info.setAmount("0");
        channel.pay(activity, info);
        awaitToast("订单金额错误");
        assertTrue(FusionServer.get().orders().isEmpty());
    }

    @Test
    public void roleReportCarriesTheRoleAndTheIds() throws Exception {
        JSONObject finish = start(1);
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        channel.submitRoleInfo(activity, role);
        Await.until(() -> FusionServer.get().reports("role/report").size() == 1);
        JSONObject report = FusionServer.get().reports("role/report").get(0);
        assertEquals("r1", report.getJSONObject("role").getString("role_id"));
        // The report's common_user_id is the uuid from login.
        assertEquals(finish.getJSONObject("data").getString("uuid"), report.getString("common_user_id"));
    }

    @Test
    public void rewardedVideoRewardsTheGameAndReportsEachStep() throws Exception {
        start(1);
        later();
        CommonSDKManager.newInstance().showAd(activity, "reward_gold", 1, 0, 0, 0);
        game.await("adAwardSuccess");
        FusionServer server = FusionServer.get();
        Await.until(() -> server.reports("ad/reward").size() == 1);
        // The ad/report record's scene carries the Mimo position id configured for reward_gold.
        assertEquals("mimo_reward_01", Await.reports("ad/report", 1).get(0).getJSONObject("scene").getString("scene_id"));
        Await.reports("ad/play", 1);
        // Read without waiting: by the time the reward report is in, exactly one video-end report
        // is already there.
        assertEquals(1, server.reports("ad/video_end").size());
        Await.reports("ad/close", 1);
    }

    @Test
    public void interstitialAndBannerShowAndReport() throws Exception {
        start(1);
        later();
        // An interstitial: the test waits for its close report, then expects a single play report.
        channel.showAd(activity, "pause_inter", 0, 0, 0, 0);
        FusionServer server = FusionServer.get();
        Await.until(() -> server.reports("ad/close").size() == 1);
        Await.reports("ad/play", 1);
        later();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // 10 and 20 are the banner's left and top margins in dp; the top one is checked as
        // round(20 × density).
        channel.showAd(activity, "banner_home", 10, 20, 0, 0);
        Await.until(() -> server.reports("ad/play").size() == 2);
        assertEquals("mimo_banner_01", server.reports("ad/play").get(1).getJSONObject("scene").getString("scene_id"));
        // The banner is appended after the existing children, at index views.
        FrameLayout banner = (FrameLayout) content.getChildAt(views);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(20 * density), ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).topMargin);
        // Neither the interstitial nor the banner rewards the game.
        assertNull(game.last("adAwardSuccess"));
    }

    @Test
    public void adsThatCantPlaySayWhy() throws Exception {
        // Set before start; only the rewarded load fails on it, after two scene checks that toast
        // without loading.
        AdWorkerFactory.loadError = "no fill";
        start(1);
        later();
        channel.showAd(activity, "nothing", 1, 0, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nothing对应的广告不存在"));
        later();
        channel.showAd(activity, "splash_open", 1, 0, 0, 0);
        // splash_open is refused with a toast different from the unknown-scene one.
        assertEquals("不存在该类型的广告，请确认后台配置场景ID是否正确!", ShadowToast.getTextOfLatestToast());
        later();
        channel.showAd(activity, "reward_gold", 1, 0, 0, 0);
        // The load error text is appended to the failure toast.
        awaitToast("播放广告失败:no fill");
        assertNull(game.last("adAwardSuccess"));
    }

    @Test
    public void withoutTheAdSdkInitialisedNoAdPlays() throws Exception {
        MimoSdk.initFails = true;
        start(1);
        later();
        channel.showAd(activity, "reward_gold", 1, 0, 0, 0);
        // With initFails set, the refusal is toasted at once, within showAd.
        assertEquals("初始化失败，无法播放广告，请联系技术人员!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineExitIsXiaomisAndThePlayerMayStay() throws Exception {
        start(1);
        // Online exit returns true, yet after the looper runs the activity is not finishing, so
        // the player may stay.
        assertTrue(channel.exitGame(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
