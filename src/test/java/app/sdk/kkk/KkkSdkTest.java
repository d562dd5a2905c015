/*
 * Drives the KKK channel end to end under Robolectric. The game-facing facade initialises it with
 * a per-test config from FusionServer, and the tests then click through its dialogs. The helpers
 * start, init and finish repeat the startup order: config, initSdk, the login dialog when online,
 * the real-name tip, and initFinish. Payments record the pay page that opens. Polling runs on the
 * main looper, so the tests advance simulated time in steps and check server reports or the order
 * cache as they go.
 */
package app.sdk.kkk;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.click;
import static testutil.Screen.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.sdk.kkk.channel.db.OrderDbHelper;
import app.sdk.kkk.channel.report.ReportManager;

import cn.draritro.tools.SPUtils;

import com.telvolio.kkk.dyw.wxapi.WXPayEntryActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.veldeza.game.common.channels.ad.AdWebDialog;
import com.veldeza.game.common.sdk.base.BaseSdk;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.ui.MessageDialog;
import com.veldeza.game.common.sdk.ui.PayConfirmDialog;
import com.veldeza.game.common.sdk.ui.RealNameTipsDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;
import com.veldeza.game.kkk.activity.PayActivity;
import com.veldeza.game.kkk.entity.OrderReportBean;
import com.veldeza.game.kkk.entity.RoleInfoBean;
import com.veldeza.game.kkk.ui.ProtocolDialog;
import com.veldeza.game.kkk.ui.VisitorLoginDialog;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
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

/** The KKK channel as the game drives it: through the facade, then the channel's own calls. */
@RunWith(RobolectricTestRunner.class)
public class KkkSdkTest {

    private final GameCallback game = new GameCallback();
    private final CommonSDKManager facade = CommonSDKManager.newInstance();
    private FusionServer server;
    private Activity activity;
    private KkkSdk channel;
    /**
     * Set by order() from the most recent activity started for a result; the pay tests read its
     * intent and request code.
     */
    private ShadowActivity.IntentForResult payPage;

    @Before
    public void setUp() {
        server = FusionServer.get();
        server.reset();
        // The WeChat and QQ recorders keep state across tests, so they are cleared here along with
        // the server.
        WXAPIFactory.sent.clear();
        Tencent.shared.clear();
        // This selects KkkSdk as the channel class that the facade loads.
        Host.useChannel(KkkSdk.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JSONObject config() throws Exception {
        return Host.config("KkkSdk");
    }

    /** The game starts (again) with this config. */
    private void init(JSONObject config) {
        // Earlier calls are cleared, so await and last only see this startup.
        game.calls.clear();
        // The config has to be on the server before initSdk, because init fetches it.
        server.setConfig("KkkSdk", config);
        facade.initApplication(activity.getApplication());
        facade.initSdk(activity, new CommonInitBean(), game);
        // The channel instance is read back only after initSdk has created it.
        channel = Host.channel();
    }

    /** Logs in: online as a new visitor; the new player puts off the real-name check. */
    private JSONObject start(JSONObject config) throws Exception {
        init(config);
        // An online config always shows the login dialog for a new device; here the visitor entry
        // is chosen.
        if (config.getInt("is_online") == 1) {
            click(dialog(VisitorLoginDialog.class), "ll_visitor_login");
        }
        return finish();
    }

    private JSONObject start(int isOnline) throws Exception {
        return start(config().put("is_online", isOnline));
    }

    private JSONObject finish() throws Exception {
        // The real-name tip must be dismissed with cancel before the game receives initFinish.
        click(dialog(RealNameTipsDialog.class), "btn_cancel");
        return new JSONObject(game.await("initFinish"));
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        // The wait covers both the type of the latest dialog and whether it is showing.
        Await.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static long shown(Class<?> type) {
        // The count covers every dialog shown since the test began, not only the ones still open.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets time pass until the condition holds (the pollers' next checks). */
    private static void later(BooleanSupplier condition) {
        // Each check first moves the main looper one second forward, so delayed poll tasks get to
        // run between checks.
        Await.until(() -> {
            idle(1);
            return condition.getAsBoolean();
        });
    }

    private static CommonPayInfoBean payInfo(String amount) {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setAmount(amount);
        return info;
    }

    /** Pays: the pay page opens for the server's new order, whose id is returned. */
    private String order() {
        // The new order is found by its position in the server's map. For example, with one
        // existing order (before = 1), the id is the second key. This depends on the map keeping
        // insertion order.
        int before = server.orders().size();
        channel.pay(activity, payInfo("600"));
        Await.until(() -> (payPage = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return server.orders().keySet().toArray(new String[0])[before];
    }

    private long checks(String orderId) {
        // Counts the order_check reports for one order, so a test can wait for a given number of
        // polls.
        return server.reports("kkk/order_check").stream().filter(p -> orderId.equals(p.optString("order_id"))).count();
    }

    @Test
    public void standaloneGameLogsInAsTheOfflineAccount() throws Exception {
        JSONObject data = start(0).getJSONObject("data");
        // A standalone game is expected to log in with user_id "0", with no login dialog ever
        // shown.
        assertEquals("0", data.getString("user_id"));
        assertEquals("单机登录", data.getString("bind_user"));
        assertEquals(data.getString("uuid"), channel.getUserId(activity));
        assertEquals(0, shown(VisitorLoginDialog.class));
        // init is expected to save the config's app id to preferences.
        assertEquals("tap3001", SPUtils.get(activity, "common_app_id_key", ""));
    }

    @Test
    public void onlinePlayerWithoutSavedUserLogsInFromTheVisitorDialog() throws Exception {
        init(config());
        VisitorLoginDialog login = dialog(VisitorLoginDialog.class);
        assertEquals("请选择登录方式", text(login, "tv_title"));
        click(login, "ll_visitor_login");
        JSONObject data = finish().getJSONObject("data");
        assertFalse(login.isShowing());
        // The server is expected to map the new visitor's user_id to the uuid reported to the
        // game.
        assertEquals(data.getString("uuid"), server.users().get(data.getString("user_id")));
    }

    @Test
    public void wechatLoginFromTheDialogUnlessWechatIsMissing() throws Exception {
        init(config());
        VisitorLoginDialog login = dialog(VisitorLoginDialog.class);
        click(login, "ll_wechat_login");
        // No WeChat package is installed yet, so the first click only shows the install-WeChat
        // toast.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        click(login, "ll_wechat_login");
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sent.get(0)).scope);
        // Starting the app's entry activity with the answer intent delivers the login response, as
        // WeChat would.
        Robolectric.buildActivity(WXPayEntryActivity.class, WXAPIFactory.answer(activity, new SendAuth.Resp())).setup();
        // The expected user_id is the one the test server returns for the WeChat answer.
        assertEquals("wx_wxunion_standin_player", finish().getJSONObject("data").getString("user_id"));
        assertFalse(login.isShowing());
    }

    @Test
    public void savedUserLogsInAgainUnlessTheServerRefuses() throws Exception {
        JSONObject saved = start(1).getJSONObject("data");
        init(config());
        assertEquals(saved.getString("uuid"), finish().getJSONObject("data").getString("uuid"));
        // A count of 1 means the second init logged in the saved user without showing the dialog
        // again.
        assertEquals(1, shown(VisitorLoginDialog.class));
        JSONObject auto = server.reports("user/login").get(1);
        assertEquals("0/4", auto.getString("bind_uid") + "/" + auto.getString("bind_type"));

        // The server has ended the saved account's login (1000): the login dialog asks again.
        JSONObject expired = config();
        // Listing the user as expired makes the server refuse its saved login, so the dialog comes
        // back with the re-login title.
        expired.getJSONObject("kkk_cfg").put("expired_users", new JSONArray().put(saved.getString("user_id")));
        init(expired);
        VisitorLoginDialog again = dialog(VisitorLoginDialog.class);
        assertEquals("登录异常，请重新登录", text(again, "tv_title"));
        // Under the test's QQ classes this click completes the QQ login directly.
        click(again, "ll_qq_login");
        JSONObject data = finish().getJSONObject("data");
        assertEquals("QQ用户", data.getString("bind_user"));

        // A banned account (2001): a tip, and the game is not told of a login.
        JSONObject banned = config();
        // A banned user is expected to get only a TipDialog, with no initFinish reaching the game.
        banned.getJSONObject("kkk_cfg").put("banned_users", new JSONArray().put(data.getString("user_id")));
        init(banned);
        assertEquals("该账号已被封禁，请联系客服", text(dialog(TipDialog.class), "tv_content"));
        assertNull(game.last("initFinish"));
    }

    @Test
    public void failedKkkInitOffersARetryAndTheProtocolWaitsForConsent() throws Exception {
        JSONObject config = config().put("is_online", 0);
        // Setting xieyi_btn to 1 turns on the protocol dialog for this config.
        config.getJSONObject("xieyi_cfg").put("xieyi_btn", 1);
        // A copy with kkk_cfg "none" makes the first init fail with the KKK error alert.
        init(new JSONObject(config.toString()).put("kkk_cfg", "none"));
        MessageDialog alert = dialog(MessageDialog.class);
        assertEquals("KKK初始化失败", text(alert, "tv_title"));
        assertEquals("未配置KKK参数", text(alert, "tv_content"));
        // The valid config is put back on the server before the retry click, so the retry
        // succeeds.
        server.setConfig("KkkSdk", config);
        click(alert, "btn_confirm");
        finish();

        ProtocolDialog protocol = dialog(ProtocolDialog.class);
        // Confirming without the tick is expected to show the tick-first toast and leave the
        // dialog open.
        click(protocol, "btn_confirm");
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(protocol.isShowing());
        // Clicking the checkbox ticks it.
        click(protocol, "cb");
        click(protocol, "btn_confirm");
        assertFalse(protocol.isShowing());
        start(config);
        // The count stays at 1 after a restart, so the stored consent stops the dialog from
        // showing again.
        assertEquals(1, shown(ProtocolDialog.class));
    }

    @Test
    public void loginRepollsCachedOrdersAndReportsFailedOnes() throws Exception {
        start(0);
        String failed = order();
        // This order is paid on the server but never reported, so the next login has to find and
        // deliver it.
        server.markPaid(failed);
        OrderReportBean cached = new OrderReportBean();
        cached.setOrderId(order());
        // The second order goes straight into the local cache with status 1, loop count 1 and
        // times [1], as if it were still being polled.
        cached.setStatus(1);
        cached.setLoopCount(1);
        cached.setTimes(Arrays.asList(1));
        OrderDbHelper.getInstance(activity).insertOrder(cached);

        // Restarting the channel is expected to trigger both the repoll and the report of failed
        // orders.
        start(0);
        assertEquals(failed, new JSONObject(game.await("payComplete")).getString("order_id"));
        assertEquals("delivered", server.orders().get(failed).getString("status"));
        // The cached order is expected to get exactly one check as simulated time passes.
        later(() -> checks(cached.getOrderId()) == 1);
    }

    @Test
    public void payOpensThePayPageOfTheServersOrder() throws Exception {
        start(0);
        // "6.00" is expected to be refused with the amount-error toast before any pay page opens;
        // order() below then uses "600".
        channel.pay(activity, payInfo("6.00"));
        Await.until(() -> "订单金额错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        String orderId = order();
        assertEquals(1008, payPage.requestCode);
        String url = payPage.intent.getStringExtra("url");
        // The pay page URL is fetched directly, and its data is expected to carry the new order's
        // id.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals(orderId, new JSONObject(page).getJSONObject("data").getString("order_id"));

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payPage.intent).setup().get();
        ViewGroup parent = pay.findViewById(ResourceUtil.getIdentifier(pay, "id", "ll_parent"));
        // The test expects the pay WebView at index 1 of ll_parent, loading the same URL.
        assertEquals(url, shadowOf((WebView) parent.getChildAt(1)).getLastLoadedUrl());
        pay.findViewById(ResourceUtil.getIdentifier(pay, "id", "ll_back")).performClick();
        // Leaving through the back button is expected to return RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void standalonePayIsConfirmedThenPolledUntilPaid() throws Exception {
        start(0);
        String orderId = order();
        // 1008 is the request code the pay page was started with, so the result reaches the
        // channel through the facade.
        facade.onActivityResult(activity, 1008, Activity.RESULT_OK, null);
        click(dialog(PayConfirmDialog.class), "btn_confirm");
        later(() -> server.reports("pay/check").size() == 1);
        // The check has run but the order is not yet paid, so the game must not have been told.
        assertNull(game.last("payComplete"));
        server.markPaid(orderId);
        later(() -> game.last("payComplete") != null);
        assertEquals(orderId, new JSONObject(game.last("payComplete")).getString("order_id"));
    }

    @Test
    public void onlinePayIsCachedAndPolledUntilPaid() throws Exception {
        start(1);
        String orderId = order();
        facade.onActivityResult(activity, 1008, Activity.RESULT_OK, null);
        OrderReportBean cached = OrderDbHelper.getInstance(activity).queryOrders().get(0);
        assertEquals(orderId, cached.getOrderId());
        // An online order is expected to be cached with a poll schedule of 3, 5 and 10.
        assertEquals(Arrays.asList(3, 5, 10), cached.getTimes());
        later(() -> checks(orderId) == 1);
        server.markPaid(orderId);
        // Once the order is paid, the next poll is expected to remove it from the cache.
        later(() -> OrderDbHelper.getInstance(activity).queryOrders().isEmpty());
        assertEquals("delivered", server.orders().get(orderId).getString("status"));
        // In online mode, delivery happens on the server and the game gets no payComplete.
        assertNull(game.last("payComplete"));
    }

    @Test
    public void roleReportGoesToTheServerAndIsKept() throws Exception {
        start(1);
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        channel.submitRoleInfo(activity, role);
        Await.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("r1", server.reports("role/report").get(0).getJSONObject("role").getString("role_id"));
        // Besides the server report, the role is expected to be stored under role_bean_key.
        assertEquals("勇者", ((RoleInfoBean) SPUtils.getBean(activity, "role_bean_key")).getRoleName());
    }

    /**
     * The share channel is 1 for WeChat friends, 2 for the WeChat timeline and 3 for QQ. Type 1 is
     * plain text and type 3 a link.
     */
    private static CommonShareInfoBean share(int channel, int type) {
        CommonShareInfoBean info = new CommonShareInfoBean();
        info.setShareChannel(channel);
        info.setShareType(type);
        info.setTitle("一起来玩");
        info.setContent("来帮爸爸吧");
        info.setUrl("https://www.game-portal.example/game");
        return info;
    }

    @Test
    public void sharesGoToWechatFriendsTimelineAndQq() throws Exception {
        start(1);
        facade.share(activity, share(1, 1));
        SendMessageToWX.Req friends = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
        // A text share to friends is expected to send the content as a WXTextObject.
        assertEquals("来帮爸爸吧", ((WXTextObject) friends.message.mediaObject).text);
        facade.share(activity, share(2, 3));
        SendMessageToWX.Req timeline = (SendMessageToWX.Req) WXAPIFactory.sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        // A link share to the timeline is expected to send a WXWebpageObject carrying the URL.
        assertEquals("https://www.game-portal.example/game", ((WXWebpageObject) timeline.message.mediaObject).webpageUrl);

        facade.share(activity, share(3, 3));
        assertEquals("一起来玩", Tencent.shared.get(0).getString(QQShare.SHARE_TO_QQ_TITLE));
        Await.until(() -> "QQ分享成功".equals(ShadowToast.getTextOfLatestToast()));
        facade.share(activity, share(3, 1));
        // A plain-text share to QQ is refused with a toast, so the recorded QQ shares stay at one.
        assertEquals("QQ暂不支持纯文本分享", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Tencent.shared.size());
    }

    @Test
    public void rewardedAdPlaysThroughTheBridgeUnlessOffline() throws Exception {
        String uuid = start(1).getJSONObject("data").getString("uuid");
        facade.showAd(activity, "reward_video", 0, 0, 0, 0);
        game.await("adAwardSuccess");
        Await.until(() -> server.reports("ad/report").size() == 1);
        assertEquals(uuid, server.reports("ad/report").get(0).getString("common_user_id"));

        // Two seconds of simulated time pass before the second request.
        idle(2);
        // Removing the active network makes the next showAd stop with the poor-network toast.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        facade.showAd(activity, "reward_video", 0, 0, 0, 0);
        assertEquals("当前网络环境较差，请稍后再试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftCodeIsHandedToTheBase() throws Exception {
        start(1);
        ReportManager.getInstance().exchangeGift("{\"gift_code\":\"GIFT88\"}");
        // extraData is a private field of BaseSdk, so it is read by reflection to check what the
        // gift code was passed as.
        java.lang.reflect.Field extra = BaseSdk.class.getDeclaredField("extraData");
        extra.setAccessible(true);
        assertEquals("GIFT88", extra.get(channel));
    }

    @Test
    public void destroyStopsPollingAndLifecycleReachesTheAdBridge() throws Exception {
        JSONObject config = config();
        // A single house scene on platform 0 with ad_type 2 makes showAd open an AdWebDialog.
        JSONObject house = new JSONObject().put("cp_scene_id", "house").put("scene_id", "h1").put("ad_type", "2")
                .put("ad_url", "https://www.game-portal.example/ad.html").put("ad_click_url", "");
        config.getJSONObject("ad_config").put("platforms", new JSONArray().put(new JSONObject()
                .put("ad_config_id", 0).put("scene_cfg", new JSONArray().put(house))));
        start(config);
        String orderId = order();
        // The result puts the order into polling before the channel is destroyed.
        facade.onActivityResult(activity, 1008, Activity.RESULT_OK, null);

        facade.showAd(activity, "house", 0, 0, 0, 0);
        AdWebDialog ad = dialog(AdWebDialog.class);
        WebView page = (WebView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        facade.onPause(activity);
        // Pause and resume passed through the facade are expected to reach the ad page's WebView.
        assertTrue(shadowOf(page).wasOnPauseCalled());
        facade.onResume(activity);
        assertTrue(shadowOf(page).wasOnResumeCalled());
        facade.onDestroy(activity);
        // Destroy is expected to close the ad dialog.
        assertFalse(ad.isShowing());

        // Twenty seconds of simulated time covers the poll delays. The short real sleep lets any
        // background work finish, and the final idle runs anything it posted.
        idle(20);
        Thread.sleep(200);
        idle(1);
        // No checks were made, yet the order is still cached, so destroy stopped the polling
        // without dropping the order.
        assertEquals(0, checks(orderId));
        assertEquals(orderId, OrderDbHelper.getInstance(activity).queryOrders().get(0).getOrderId());
    }
}
