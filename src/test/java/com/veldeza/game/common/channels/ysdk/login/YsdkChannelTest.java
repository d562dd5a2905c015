/*
 * Drives YsdkChannel the way a game would under Robolectric, first through the CommonSDKManager
 * facade and then through the channel's own calls. setUp clears the shared FusionServer state,
 * makes the next YSDK payment fail, selects the channel through Host and initializes the facade.
 * Each test then stores a per-test config, clicks through the login dialogs by resource name, and
 * waits on GameCallback for initFinish before testing pay, share, ads or the lifecycle. Server
 * effects are read back from FusionServer reports, users and orders. These gather entries in call
 * order across every init in a test, so a report index counts the logins made so far.
 */
package com.veldeza.game.common.channels.ysdk.login;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.later;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.ysdk.api.YSDKApi;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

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

/** The YSDK channel as the game drives it: through the facade, then the channel's own calls. */
@RunWith(RobolectricTestRunner.class)
public class YsdkChannelTest {

    /**
     * Records every callback the facade sends to the game, so tests can await one by name or read
     * the last one.
     */
    private final GameCallback game = new GameCallback();
    private Activity activity;
    private YsdkChannel channel;

    @Before
    public void setUp() {
        // FusionServer is a process-wide singleton, so without this reset the users, orders and
        // reports from an earlier test would shift indices such as get(0).
        FusionServer.get().reset();
        // The next YSDK payment is not saved, so an online pay is cancelled until a test calls
        // payNext(true).
        YSDKApi.payNext(false);
        // Chosen before the facade is initialized; Host.channel() then returns the instance that
        // the tests call directly.
        Host.useChannel(YsdkChannel.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        channel = Host.channel();
    }

    /**
     * The config is stored under the channel's key before initSdk reads it, and clearing the
     * recorded calls leaves only the callbacks of this init when a test inits more than once.
     */
    private void init(JSONObject config) {
        FusionServer.get().setConfig("YsdkChannel", config);
        game.calls.clear();
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
    }

    /**
     * is_online 1 makes login offer the platform choice dialog and 0 makes it standalone; the
     * other keys come from Host's base config for the channel.
     */
    private static JSONObject config(int isOnline) throws Exception {
        return Host.config("YsdkChannel")
                .put("is_online", isOnline);
    }

    /** Clicks a view of the dialog on top once it shows. */
    private void click(String id) {
        // Views are looked up by resource name at run time because the dialogs are inflated from
        // resources found through ResourceUtil.
        int res = ResourceUtil.getIdentifier(activity, "id", id);
        // Dialogs appear asynchronously and a later dialog replaces the latest one, so the wait
        // lasts until the newest dialog is showing and holds the wanted view. Clicking any earlier
        // could hit a null view or the previous dialog.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(res) != null);
        ShadowDialog.getLatestDialog().findViewById(res).performClick();
    }

    /** Init and login with the platform button (null: standalone), putting off the real-name check. */
    private JSONObject start(String platformButton) throws Exception {
        // For example, start("ll_qq_login") uses config(1), taps QQ, puts off the real-name prompt
        // with btn_cancel and returns the parsed initFinish payload. start(null) uses config(0)
        // and skips the platform tap.
        init(config(platformButton == null ? 0 : 1));
        if (platformButton != null) {
            click(platformButton);
        }
        click("btn_cancel");
        return new JSONObject(game.await("initFinish"));
    }

    private static CommonPayInfoBean payInfo() {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60钻石");
        info.setAmount("600");
        return info;
    }

    @Test
    public void onlineQqLoginGoesThroughTheFusionLogin() throws Exception {
        // An online QQ login must post one user/login report whose open_id equals channel_user_id,
        // and the uuid returned to the game must be the server's user for that open_id.
        JSONObject finish = start("ll_qq_login");
        assertEquals("初始化成功", finish.getString("message"));
        JSONObject login = FusionServer.get().reports("user/login").get(0);
        assertEquals("qq", login.getString("login_type"));
        assertEquals("1106000001", login.getString("app_id"));
        assertEquals(login.getString("channel_user_id"), login.getString("open_id"));
        String uuid = finish.getJSONObject("data").getString("uuid");
        assertEquals(uuid, FusionServer.get().users().get(login.getString("open_id")));
        assertEquals(uuid, channel.getUserId(activity));
        assertEquals("1.8.3", channel.getChannelSdkVersion(activity));
        assertEquals("2.7.14", channel.getSdkVersion(activity));
    }

    /**
     * With real_name_option 1 neither login shows the prompt, so initFinish arrives without
     * btn_cancel. The standalone login and the QQ login create two separate server users.
     */
    @Test
    public void withTheChannelsRealNameBothLoginsFinishWithoutTheCheck() throws Exception {
        init(config(0).put("real_name_option", 1));
        String uuid = new JSONObject(game.await("initFinish")).getJSONObject("data").getString("uuid");
        assertEquals(uuid, channel.getUserId(activity));
        init(config(1).put("real_name_option", 1));
        click("ll_qq_login");
        uuid = new JSONObject(game.await("initFinish")).getJSONObject("data").getString("uuid");
        assertEquals(uuid, channel.getUserId(activity));
        assertEquals(2, FusionServer.get().users().size());
    }

    @Test
    public void aConfigWithoutPayRuleStopsInitWithAToast() throws Exception {
        JSONObject config = config(1);
        config.remove("pay_callback_rule");
        init(config);
        Await.until(() -> "数据解析异常，请联系技术人员!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aKeptLoginIsOfferedToContinueOrSwitch() throws Exception {
        String uuid = start("ll_wechat_login").getJSONObject("data").getString("uuid");
        init(config(1));
        click("btn_continue_play");
        click("btn_cancel");
        assertEquals(uuid, new JSONObject(game.await("initFinish")).getJSONObject("data").getString("uuid"));
        assertEquals("wx6a0f3c2d9e8b7a01", FusionServer.get().reports("user/login").get(1).getString("app_id"));

        // The third init switches accounts to visitor login, which yields a new uuid and a third
        // login report of type guest.
        init(config(1));
        click("ll_change");
        click("ll_visitor_login");
        click("btn_cancel");
        assertNotEquals(uuid, new JSONObject(game.await("initFinish")).getJSONObject("data").getString("uuid"));
        assertEquals("guest", FusionServer.get().reports("user/login").get(2).getString("login_type"));
    }

    @Test
    public void standaloneLoginKeepsItsIdForTheNextStart() throws Exception {
        String userId = start(null).getJSONObject("data").getString("user_id");
        assertEquals(36, userId.length());
        assertEquals(userId, start(null).getJSONObject("data").getString("user_id"));
        assertFalse(FusionServer.get().reports("user/login").get(1).getString("token").isEmpty());
    }

    @Test
    public void onlinePayIsCancelledUntilYsdkSavesTheCoinsThenNotifies() throws Exception {
        start("ll_qq_login");
        later();
        channel.pay(activity, payInfo());
        Await.until(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("payComplete"));

        // Once YSDK saves the coins, the order is marked paid. A pay/ysdk_notify report carries
        // real_save_num 60, zone "1" and the open_id from the first login.
        later();
        YSDKApi.payNext(true);
        channel.pay(activity, payInfo());
        String orderId = new JSONObject(game.await("payComplete")).getString("order_id");
        assertEquals("paid", FusionServer.get().orders().get(orderId).getString("status"));
        JSONObject notice = FusionServer.get().reports("pay/ysdk_notify").get(0);
        assertEquals(60, notice.getInt("real_save_num"));
        assertEquals("1", notice.getJSONObject("ysdk").getString("zoneid"));
        assertEquals(FusionServer.get().reports("user/login").get(0).getString("open_id"),
                notice.getJSONObject("ysdk").getString("openid"));
    }

    @Test
    public void standalonePayIsConfirmedThenPolledAndBlocksAnotherPayMeanwhile() throws Exception {
        start(null);
        later();
        YSDKApi.payNext(true);
        channel.pay(activity, payInfo());
        click("btn_confirm");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        channel.pay(activity, payInfo());
        TextView tip = ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_content"));
        assertEquals("系统检测到有订单未处理完成，需要重启游戏才能终止。", tip.getText().toString());
        // The polled order ends delivered with amount 600, and orders() holds one entry, so the
        // blocked pay created no order.
        JSONObject paid = new JSONObject(game.await("payComplete"));
        assertEquals("600", paid.getString("amount"));
        assertEquals("delivered", FusionServer.get().orders().get(paid.getString("order_id")).getString("status"));
        assertEquals(1, FusionServer.get().orders().size());
    }

    @Test
    public void roleReportCarriesTheRole() throws Exception {
        start("ll_qq_login");
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        channel.submitRoleInfo(activity, role);
        Await.until(() -> FusionServer.get().reports("role/report").size() == 1);
        assertEquals("r1", FusionServer.get().reports("role/report").get(0).getJSONObject("role").getString("role_id"));
    }

    @Test
    public void sharesToWeChatOnlyWhenInstalledAndToQq() throws Exception {
        File png = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommonShareInfoBean bean = new CommonShareInfoBean();
        bean.setLocalImgUrl(png.getPath());
        bean.setShareChannel(1);
        // Through the facade, a WeChat share with no WeChat package installed fails at once with
        // the not-installed toast.
        CommonSDKManager.newInstance().share(activity, bean);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is enough for the WeChat check to pass.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        // Targets 2 and 3 must each end in the success toast. The toast is reset first so the wait
        // cannot match the previous target's toast.
        for (int target : new int[]{2, 3}) {
            ShadowToast.reset();
            bean.setShareChannel(target);
            channel.share(activity, bean);
            Await.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Target 4 is refused with the unsupported-method toast, and no target ever sends
        // shareSuccess to the game.
        bean.setShareChannel(4);
        channel.share(activity, bean);
        assertEquals("暂不支持该分享方式", ShadowToast.getTextOfLatestToast());
        assertNull(game.last("shareSuccess"));
    }

    @Test
    public void rewardedVideoRewardsTheGame() throws Exception {
        start("ll_qq_login");
        later();
        channel.showAd(activity, "nothing", 1, 0, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nothing对应的广告不存在"));
        later();
        CommonSDKManager.newInstance().showAd(activity, "reward_gold", 1, 0, 0, 0);
        game.await("adAwardSuccess");
        JSONObject report = Await.reports("ad/report", 1).get(0);
        assertEquals("gdt_reward_01", report.getJSONObject("scene").getString("scene_id"));
    }

    @Test
    public void lifecycleGoesToYsdkAndDestroyClosesTheLoginDialog() throws Exception {
        start("ll_qq_login");
        assertFalse(channel.exitGame(activity));
        channel.showUserCenter(activity);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
        // Each facade lifecycle call must reach YSDKApi, which records the name of its last call.
        CommonSDKManager manager = CommonSDKManager.newInstance();
        manager.onPause(activity);
        assertEquals("onPause", YSDKApi.lastCall);
        manager.onResume(activity);
        assertEquals("onResume", YSDKApi.lastCall);
        manager.onNewIntent(activity, new Intent());
        assertEquals("handleIntent", YSDKApi.lastCall);
        manager.onActivityResult(activity, 1, 0, null);
        assertEquals("onActivityResult", YSDKApi.lastCall);

        // Logged out, the retry of showTip offers the platform choice again.
        channel.logout();
        channel.showTip("登录失效");
        assertEquals("登录失效", ShadowToast.getTextOfLatestToast());
        click("btn_confirm");
        int qq = ResourceUtil.getIdentifier(activity, "id", "ll_qq_login");
        Await.until(() -> ShadowDialog.getLatestDialog().findViewById(qq) != null);
        // The platform choice dialog is kept here because onDestroy must dismiss a login dialog
        // that is still showing.
        Dialog login = ShadowDialog.getLatestDialog();
        manager.onDestroy(activity);
        assertEquals("onDestroy", YSDKApi.lastCall);
        assertFalse(login.isShowing());
    }
}
