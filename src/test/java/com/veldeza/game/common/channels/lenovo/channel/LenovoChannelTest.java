/*
 * Drives LenovoChannel in both modes the config selects. is_online 1 logs in and pays through
 * LenovoGameApi; is_online 0 makes up an account locally and pays through IAppPay. expand 1 takes
 * the SQVideo ad path and expand 0 the AdWebDialog. setUp resets FusionServer and the statics of
 * LenovoGameApi, SQInit and SQVideo. init() installs a config and starts the game without waiting,
 * and start() also clears the real-name dialog. pay() and message() read back what the game or the
 * player is told, and field() reaches private ad objects by reflection.
 */
package com.veldeza.game.common.channels.lenovo.channel;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.click;
import static testutil.Screen.later;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.iapppay.alpha.sdk.main.IAppPay;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.shenqi.sqsdk.SQInit;
import com.shenqi.sqsdk.SQVideo;
import com.veldeza.game.common.channels.ad.AdWebDialog;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.RealNameTipsDialog;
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

/** The Lenovo channel as the game drives it: through the facade, then the channel's own calls. */
@RunWith(RobolectricTestRunner.class)
public class LenovoChannelTest {

    /**
     * Records every callback the game receives; pay() counts them to know when a result has come.
     */
    private final GameCallback game = new GameCallback();
    private Activity activity;
    private LenovoChannel channel;

    @Before
    public void setUp() {
        FusionServer.get().reset();
        // Each test starts with the online pay answer set to cancel, the ad SDK init succeeding
        // and video loads not failing. These are statics, so they are reset for every test.
        LenovoGameApi.payNext(LenovoGameApi.PAY_CANCEL);
        SQInit.initCode = 0;
        SQVideo.loadError = null;
        Host.useChannel(LenovoChannel.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JSONObject config(int isOnline, int expand) throws Exception {
        // The base config from Host with is_online and expand overwritten. put returns the same
        // object, so the chain yields the changed config.
        JSONObject config = Host.config("LenovoChannel");
        return config.put("is_online", isOnline).put("expand", expand);
    }

    /** Starts the game with that config, no step waited for. */
    private void init(JSONObject config) {
        // The config is stored on the server before initSdk so the init fetch reads it. Nothing is
        // awaited, which lets the failure tests read the dialog themselves.
        FusionServer.get().setConfig("LenovoChannel", config);
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        channel = Host.channel();
    }

    /** Starts the game: init and login, the new player putting off the real-name check. */
    private JSONObject start(int isOnline, int expand) throws Exception {
        init(config(isOnline, expand));
        return putOffRealName();
    }

    private JSONObject putOffRealName() throws Exception {
        // Waits only for the class, then cancels the real-name check and awaits initFinish.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog);
        click(ShadowDialog.getLatestDialog(), "btn_cancel");
        return new JSONObject(game.await("initFinish"));
    }

    private int id(String name) {
        return ResourceUtil.getIdentifier(activity, "id", name);
    }

    /** Waits for a shown MessageDialog and returns its text. */
    private String message() {
        // Waits for a showing MessageDialog and reads its tv_content text.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id("tv_content"))).getText().toString();
    }

    /** Pays 6 yuan with that pay type and returns what the game is told. */
    private JSONObject pay(int payType) throws Exception {
        // later() first, so this pay is not dropped as a repeat of the previous one. The callback
        // count taken before paying lets the wait end on any new callback, after which the latest
        // payComplete is returned.
        later();
        int before = game.calls.size();
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setProductName("60钻石");
        // A 6-yuan order with callback info and no product id; only the pay type varies.
        info.setAmount("600");
        info.setCallbackInfo("cb");
        info.setPayType(payType);
        channel.pay(activity, info);
        Await.until(() -> game.calls.size() > before);
        return new JSONObject(game.last("payComplete"));
    }

    @Test
    public void onlineStartSignsInWithLenovoAndTellsTheGame() throws Exception {
        // In online mode the LenovoGameApi login uses app id 2001, the token begins with
        // lst-2001-, and the channel user id in the login report maps to the returned uuid.
        JSONObject finish = start(1, 1);
        assertEquals("初始化成功", finish.getString("message"));
        String uuid = finish.getJSONObject("data").getString("uuid");
        assertEquals("2001", LenovoGameApi.appId);
        JSONObject login = FusionServer.get().reports("user/login").get(0);
        assertTrue(login.getString("token").startsWith("lst-2001-"));
        assertEquals(uuid, FusionServer.get().users().get(login.getString("channel_user_id")));
        assertEquals(uuid, channel.getUserId(activity));
        assertEquals("gamesdk-180709-0284", CommonSDKManager.newInstance().getChannelSDKVersion(activity));
        assertEquals("2.7.14", CommonSDKManager.newInstance().getCommonSDKVersion(activity));
    }

    @Test
    public void standaloneStartMakesUpTheAccountAndStartsIAppPay() throws Exception {
        // In standalone mode IAppPay starts with app id 2001. The made-up user id is 16 lowercase
        // hex digits and the token 32. The channel version comes from IAppPay, and exitGame
        // returns false.
        JSONObject data = start(0, 1).getJSONObject("data");
        assertEquals("2001", IAppPay.appId);
        assertTrue(data.getString("user_id").matches("[0-9a-f]{16}"));
        assertTrue(FusionServer.get().reports("user/login").get(0).getString("token").matches("[0-9a-f]{32}"));
        assertEquals("iapppay_1.0.8", channel.getChannelSdkVersion(activity));
        assertFalse(channel.exitGame(activity));
    }

    @Test
    public void failedStartsAskToRetryAndTheRetryGoesOn() throws Exception {
        // An is_role of "no" is rejected as bad config. The confirm button reruns init. The
        // restored config then reaches the failing LenovoGameApi login, whose reason shows in the
        // next dialog, and a second confirm gets through to code "200".
        init(config(1, 1).put("is_role", "no"));
        assertEquals("融合服务器初始化接口数据异常，请联系技术人员!", message());

        FusionServer.get().setConfig("LenovoChannel", config(1, 1));
        LenovoGameApi.failNextLogin("网络异常");
        click(ShadowDialog.getLatestDialog(), "btn_confirm");
        assertEquals("联想渠道登录失败：网络异常", message());
        click(ShadowDialog.getLatestDialog(), "btn_confirm");
        assertEquals("200", putOffRealName().getString("code"));
    }

    @Test
    public void withoutTheRealNameCheckTheLoginStillReachesTheGame() throws Exception {
        // real_name_option 1 skips the tips dialog, so initFinish arrives directly.
        init(config(1, 1).put("real_name_option", 1));
        JSONObject data = new JSONObject(game.await("initFinish")).getJSONObject("data");
        assertEquals(data.getString("uuid"), channel.getUserId(activity));
    }

    @Test
    public void adsOnWithoutScenesAskToRetry() throws Exception {
        // With expand 1 the config must carry scene_cfg; without it init stops with the data error
        // dialog.
        JSONObject config = config(1, 1);
        config.remove("scene_cfg");
        init(config);
        assertEquals("融合服务器初始化接口数据异常，请联系技术人员!", message());
    }

    @Test
    public void standalonePayTellsTheGameEveryResult() throws Exception {
        start(0, 1);
        // Every standalone result reaches the game. Pay type 1 reaches IAppPay as 403, 2 as 401
        // and 0 as 4. The default answer is cancel with IAppPay.PAY_CANCEL, and its order is
        // already on the server.
        JSONObject cancelled = pay(1);
        assertEquals(IAppPay.PAY_CANCEL, cancelled.getInt("code"));
        assertEquals("支付取消", cancelled.getString("msg"));
        assertTrue(FusionServer.get().orders().containsKey(cancelled.getString("order_id")));
        assertEquals(403, IAppPay.lastPayChannel);

        // A null answer counts as success, with code 0.
        IAppPay.payNext(null);
        JSONObject paid = pay(2);
        assertEquals(0, paid.getInt("code"));
        assertEquals("支付成功", paid.getString("msg"));
        assertEquals(401, IAppPay.lastPayChannel);

        // A result whose signature does not verify reaches the game as code -1 with the sign-check
        // failure message, not as paid.
        IAppPay.payNext("transdata=%7B%7D&sign=AAAA&signtype=RSA");
        JSONObject forged = pay(0);
        assertEquals(-1, forged.getInt("code"));
        assertEquals("支付成功但验证签失败!", forged.getString("msg"));
        assertEquals(4, IAppPay.lastPayChannel);
    }

    @Test
    public void onlinePayTellsTheGameEveryResult() throws Exception {
        start(1, 1);
        // In online mode a cancel is code 1003. The LenovoGameApi pay params carry the server
        // order id as exorderno and the price as the integer 600, not divided. PAY_SUCCESS and
        // 1002 give the success and failure messages.
        JSONObject cancelled = pay(0);
        assertEquals(1003, cancelled.getInt("code"));
        assertEquals("取消支付", cancelled.getString("msg"));
        String orderId = cancelled.getString("order_id");
        assertEquals(orderId, LenovoGameApi.lastPay.params.get("exorderno"));
        assertEquals(600, LenovoGameApi.lastPay.params.get("price"));

        LenovoGameApi.payNext(LenovoGameApi.PAY_SUCCESS);
        assertEquals("支付成功", pay(0).getString("msg"));
        LenovoGameApi.payNext(1002);
        assertEquals("支付失败", pay(0).getString("msg"));
        // A second tap at once is dropped by the guard: no new order.
        channel.pay(activity, new CommonPayInfoBean());
        // Three orders, one per pay() call; the dropped tap added none.
        assertEquals(3, FusionServer.get().orders().size());

        // After later() the same empty bean reaches the amount check and is refused, since it has
        // no amount.
        later();
        channel.pay(activity, new CommonPayInfoBean());
        Await.until(() -> "订单金额错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void roleReportGoesToTheServer() throws Exception {
        // A role carrying only an id still reaches role/report, with the logged-in uuid as
        // common_user_id.
        String uuid = start(1, 1).getJSONObject("data").getString("uuid");
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        channel.submitRoleInfo(activity, role);
        Await.until(() -> FusionServer.get().reports("role/report").size() == 1);
        JSONObject report = FusionServer.get().reports("role/report").get(0);
        assertEquals("r1", report.getJSONObject("role").getString("role_id"));
        assertEquals(uuid, report.getString("common_user_id"));
    }

    @Test
    public void lenovoVideoRewardsTheGameAndReportsEachStep() throws Exception {
        String channelUserId = start(1, 1).getJSONObject("data").getString("user_id");
        // The facade's showAd plays the SQVideo ad for reward_gold and awards the game. ad/report
        // gives the scene id, ad/play sends the channel user id as ad_placement, and ad/reward
        // carries reward_status "1" alongside an ad/close report.
        CommonSDKManager.newInstance().showAd(activity, "reward_gold", 1, 30, 0, 0);
        game.await("adAwardSuccess");
        FusionServer server = FusionServer.get();
        Await.until(() -> server.reports("ad/reward").size() == 1 && server.reports("ad/close").size() == 1);
        assertEquals("sqv2001", Await.reports("ad/report", 1).get(0).getJSONObject("scene").getString("scene_id"));
        assertEquals(channelUserId, Await.reports("ad/play", 1).get(0).getString("ad_placement"));
        assertEquals("1", server.reports("ad/reward").get(0).getString("reward_status"));

        // onDestroy destroys the video ad, reached through the adapter's lenovoVideoAd and its
        // videoAd field.
        CommonSDKManager.newInstance().onDestroy(activity);
        assertTrue(((SQVideo) field(field(channel, "lenovoVideoAd"), "videoAd")).destroyed);
    }

    @Test
    public void adsThatCantPlaySayWhy() throws Exception {
        // loadError makes video loads fail. The unknown scene and banner_home are answered at once
        // with toasts, and later() separates the calls. The rewarded scene fails after its load,
        // with the error in the toast and no reward.
        SQVideo.loadError = "no fill";
        start(1, 1);
        channel.showAd(activity, "nothing", 1, 0, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nothing对应的广告不存在"));
        later();
        channel.showAd(activity, "banner_home", 1, 0, 0, 0);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
        later();
        channel.showAd(activity, "reward_gold", 1, 0, 0, 0);
        Await.until(() -> "广告加载失败:no fill".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("adAwardSuccess"));
    }

    @Test
    public void adSdkThatFailedToStartSaysSo() throws Exception {
        // initCode 1 makes the ad SDK init fail. Login still completes, and showAd only toasts
        // that failure.
        SQInit.initCode = 1;
        start(1, 1);
        channel.showAd(activity, "reward_gold", 1, 0, 0, 0);
        assertEquals("广告初始化失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void houseAdWhenTheConfigPicksItClosesWithTheActivity() throws Exception {
        // expand 0 shows an AdWebDialog whose WebView, the first child of the content view, loads
        // the scene's page. The second ad/report carries expand 0, and onDestroy dismisses the
        // dialog.
        start(1, 0);
        CommonSDKManager.newInstance().showAd(activity, "reward_gold", 1, 30, 0, 0);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof AdWebDialog && ad.isShowing());
        WebView page = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.game-portal.example/ad/reward_gold.html", shadowOf(page).getLastLoadedUrl());
        Await.until(() -> FusionServer.get().reports("ad/report").size() == 2);
        assertEquals(0, FusionServer.get().reports("ad/report").get(1).getInt("expand"));
        CommonSDKManager.newInstance().onDestroy(activity);
        assertFalse(ad.isShowing());
    }

    @Test
    public void onlineExitIsLenovosQuitDialog() throws Exception {
        start(1, 1);
        // Online exit goes through the LenovoGameApi quit, counted by quits, and returns true
        // without finishing the activity.
        int quits = LenovoGameApi.quits;
        assertTrue(channel.exitGame(activity));
        assertEquals(quits + 1, LenovoGameApi.quits);
        assertFalse(activity.isFinishing());
    }

    /**
     * Reads a private field declared on the object's runtime class. getDeclaredField does not
     * search superclasses, so the field must be declared on that exact class.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
