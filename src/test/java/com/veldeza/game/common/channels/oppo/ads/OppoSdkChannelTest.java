/*
 * Drives OppoSdkChannel under Robolectric the way a game would. CommonSDKManager is initialised
 * with the application and an activity, then the channel is taken from Host and called directly
 * for pay, role reports, ads and exit. Results are read at the edges: callbacks that GameCallback
 * records, reports and orders on the shared FusionServer, dialogs and toasts through Robolectric
 * shadows, and static fields on GameCenterSDK and MobAdManager that the tests set to choose the
 * next verification, pay or ad-load answer. That server state and those statics outlive a test, so
 * setUp resets them, and later() advances the main looper so delayed work runs and the
 * repeated-tap guard reopens between calls.
 */
package com.veldeza.game.common.channels.oppo.ads;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.game.sdk.GameCenterSDK;
import com.opos.mobad.api.MobAdManager;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.LoadingDialog;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;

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

/** The Oppo channel as the game drives it: through the facade, then the channel's own calls. */
@RunWith(RobolectricTestRunner.class)
public class OppoSdkChannelTest {

    /**
     * FusionServer.get() returns one shared server, so its users, orders, reports and configs
     * carry over between tests unless setUp resets them.
     */
    private final FusionServer server = FusionServer.get();
    private final CommonSDKManager sdk = CommonSDKManager.newInstance();
    /**
     * Records each callback the SDK makes to the game; await waits for a named one and last gives
     * the latest or null, so tests clear calls before a second login to catch that login's answer.
     */
    private final GameCallback game = new GameCallback();
    private Activity activity;
    /**
     * Assigned only in launch(), after initSdk, so a test must launch before it calls the channel
     * directly.
     */
    private OppoSdkChannel channel;

    @Before
    public void setUp() {
        server.reset();
        // An adult age by default, so verification passes unless a test sets null and a failure
        // code; lastRole is cleared so role checks see only this test's report.
        GameCenterSDK.verifiedAge = "20";
        GameCenterSDK.lastRole = null;
        Host.useChannel(OppoSdkChannel.class);
        // The no-secret test sets this to null so the game centre fails to initialise.
        Host.setMetaData("app_secret", "oppo-secret");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The manifest's game type (a boolean, as aapt keeps it). */
    private void offlineGame() {
        // Writes into Robolectric's package info for this app; tests call it before start() so the
        // flag is already present when init runs.
        Application app = activity.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("is_offline_game", true);
    }

    private JSONObject config() throws Exception {
        // Host supplies the channel's default config JSON; tests add keys such as real_name_option
        // and pass the result to server.setConfig before launching.
        return Host.config("OppoSdkChannel");
    }

    private void launch() {
        // initApplication comes before initSdk, and the channel is looked up only after init has
        // created it.
        sdk.initApplication(activity.getApplication());
        sdk.initSdk(activity, new CommonInitBean(), game);
        channel = Host.channel();
    }

    /** Starts the game; the new player puts off the real-name check. */
    private JSONObject start() {
        launch();
        // The real-name prompt appears after login; cancelling it puts the check off so initFinish
        // reaches the game.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "btn_cancel");
        return data(game.await("initFinish"));
    }

    private static JSONObject data(String json) {
        try {
            return new JSONObject(json).getJSONObject("data");
        } catch (Exception e) {
            // Turns JSON errors into test failures so callers need not declare checked exceptions;
            // a missing data key fails the same way.
            throw new AssertionError(e);
        }
    }

    private String alert() {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(
                ResourceUtil.getIdentifier(activity, "id", "tv_content"))).getText().toString();
    }

    /** Lets time pass: delayed work runs and the repeated-tap guard opens again. */
    private static void later(int seconds) {
        // Advances the main looper's clock and runs every task that falls due in that span, such
        // as pay polls and play-time limits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static CommonPayInfoBean payInfo() {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60钻石");
        info.setAmount("600");
        return info;
    }

    // job 107
    @Test
    public void onlineLoginUsesTheGameCentreAccount() throws Exception {
        JSONObject data = start();
        // user_id is the game centre's account, uuid is the id the server mapped it to, and
        // getUserId hands the game the uuid.
        assertEquals("oppo-stand-in", data.getString("user_id"));
        assertEquals(server.users().get("oppo-stand-in"), data.getString("uuid"));
        assertEquals(data.getString("uuid"), channel.getUserId(activity));
        assertEquals("gamesdk-20190910", sdk.getChannelSDKVersion(activity));
    }

    // jobs 107, 109: offline the device keeps one made-up id; roles go to the server only
    @Test
    public void offlineLoginKeepsOneDeviceIdAndReportsRolesToTheServerOnly() throws Exception {
        offlineGame();
        JSONObject first = start();
        // Offline, the id is made on the device: 36 characters of lowercase hex and hyphens, the
        // shape of a UUID string.
        assertTrue(first.getString("user_id").matches("[0-9a-f-]{36}"));
        // Clearing the recorded calls makes the second start() wait for a fresh initFinish instead
        // of returning the first one.
        game.calls.clear();
        // Identical data and still one server user show that the device keeps its id across
        // launches.
        assertEquals(first.toString(), start().toString());
        assertEquals(1, server.users().size());

        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        channel.submitRoleInfo(activity, role);
        Await.until(() -> server.reports("role/report").size() == 1);
        // The role reached the server, yet lastRole stays null: offline the game centre is never
        // given it.
        assertNull(GameCenterSDK.lastRole);
    }

    // job 107: real_name_option 1 asks the game centre for the player's age
    @Test
    public void channelRealNameDecidesLogin() throws Exception {
        // real_name_option 1 hands the age check to the game centre; is_indulgence and
        // online_time_rule are on, so a minor's time is limited and a 1012 failure goes through
        // the common check.
        server.setConfig("OppoSdkChannel", config().put("real_name_option", 1).put("is_indulgence", 1)
                .put("online_time_rule", 1));
        // A null age with code 1013 fails verification; the alert blocks login, so no initFinish
        // is sent.
        GameCenterSDK.verifiedAge = null;
        GameCenterSDK.verifyFailCode = 1013;
        launch();
        assertEquals("实名认证失败，无法继续游戏!", alert());
        assertNull(game.last("initFinish"));

        // Confirming the alert retries verification, which now returns 15; the server receives
        // that age in user/real_name.
        GameCenterSDK.verifiedAge = "15";
        click(ShadowDialog.getLatestDialog(), "btn_confirm");
        game.await("initFinish");
        assertEquals(15, server.reports("user/real_name").get(0).getInt("age"));
        later(60); // a minor's play time runs out
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);

        // 1012: the server's anti-addiction switch sends the player through the common check
        GameCenterSDK.verifiedAge = null;
        GameCenterSDK.verifyFailCode = 1012;
        game.calls.clear();
        // Calling initSdk again on the same manager starts a new login.
        sdk.initSdk(activity, new CommonInitBean(), game);
        game.await("initFinish");
    }

    // 1012 with the anti-addiction switch off lets the player in; any other failure offers a retry
    @Test
    public void everyChannelRealNameFailureEndsLoginOrOffersRetry() throws Exception {
        // Only real_name_option is set, so the anti-addiction switch is off and a 1012 failure
        // lets login finish at once.
        server.setConfig("OppoSdkChannel", config().put("real_name_option", 1));
        GameCenterSDK.verifiedAge = null;
        GameCenterSDK.verifyFailCode = 1012;
        launch();
        game.await("initFinish");

        // Any other code shows the failure and waits; confirming after the age is set to 20
        // completes login.
        GameCenterSDK.verifyFailCode = 1004;
        game.calls.clear();
        sdk.initSdk(activity, new CommonInitBean(), game);
        assertEquals("实名认证失败：未实名认证", alert());
        GameCenterSDK.verifiedAge = "20";
        click(ShadowDialog.getLatestDialog(), "btn_confirm");
        game.await("initFinish");
    }

    // jobs 107, 111: without the manifest's app secret the game centre can't sign in or exit
    @Test
    public void withoutAppSecretLoginOffersRetryAndBackNeedsTwoPresses() {
        // Without app_secret the alert shows the game centre's uninitialised resultMsg and
        // resultCode.
        Host.setMetaData("app_secret", null);
        launch();
        assertEquals("resultMsg = 游戏中心未初始化, resultCode = -1", alert());

        // With the game centre unavailable, exit falls back to two presses: the first call only
        // toasts, the second finishes the activity, and both return true.
        assertTrue(channel.exitGame(activity));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(channel.exitGame(activity));
        assertTrue(activity.isFinishing());
    }

    // job 108: online, the game centre's answer is final
    @Test
    public void onlinePayIsCancelledUntilPaid() throws Exception {
        start();
        // One second lets the repeated-tap guard reopen after login before the first pay.
        later(1);
        channel.pay(activity, payInfo());
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("payComplete"));

        later(1);
        // payNext makes the next pay succeed; the cancelled attempt also made an order, hence two.
        GameCenterSDK.payNext();
        channel.pay(activity, payInfo());
        JSONObject paid = new JSONObject(game.await("payComplete"));
        assertEquals(0, paid.getInt("code"));
        assertEquals("支付成功", paid.getString("resultMsg"));
        assertTrue(server.orders().containsKey(paid.getString("order_id")));
        assertEquals(2, server.orders().size());
    }

    // job 108: offline, a paid single pay polls the server until the order is paid
    @Test
    public void offlinePayPollsUntilTheServerHasThePayment() throws Exception {
        offlineGame();
        start();
        later(1);
        channel.pay(activity, payInfo());
        Await.until(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // Three seconds pass with no pay/check, so a cancelled offline pay starts no polling.
        later(3);
        assertTrue(server.reports("pay/check").isEmpty());

        GameCenterSDK.payNext();
        channel.pay(activity, payInfo());
        // A paid offline pay shows a LoadingDialog while it waits on the server.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // Index 1 picks the second order, assuming orders() iterates in creation order.
        String orderId = (String) server.orders().keySet().toArray()[1];
        later(1);
        Await.until(() -> server.reports("pay/check").size() == 1);
        channel.pay(activity, payInfo()); // refused while the order is being checked
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        // Still two orders: the refused pay made none.
        assertEquals(2, server.orders().size());

        server.markPaid(orderId);
        // Each pass advances a second so the next poll runs, until the channel sees the paid order
        // and calls payComplete.
        Await.until(() -> {
            later(1);
            return game.last("payComplete") != null;
        });
        assertEquals(orderId, new JSONObject(game.last("payComplete")).getString("order_id"));
        assertEquals("delivered", server.orders().get(orderId).getString("status"));
    }

    // job 109
    @Test
    public void onlineRoleReportGoesToTheServerThenTheGameCentre() throws Exception {
        start();
        later(1);
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        // An empty level reaches the game centre as 0, and serverId becomes realmId.
        role.setRoleLevel("");
        role.setServerId("s1");
        channel.submitRoleInfo(activity, role);
        Await.until(() -> "角色信息上报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("r1", server.reports("role/report").get(0).getJSONObject("role").getString("role_id"));
        assertEquals("r1", GameCenterSDK.lastRole.roleId);
        assertEquals(0, GameCenterSDK.lastRole.roleLevel);
        assertEquals("s1", GameCenterSDK.lastRole.realmId);
    }

    // jobs 110, 56
    @Test
    public void rewardedVideoRewardsTheGameAndReportsEachStep() throws Exception {
        start();
        // The position "reward" maps to the rewarded-video scene, reported with id oppo-video.
        sdk.showAd(activity, "reward", 0, 0, 0, 0);
        game.await("adAwardSuccess");
        // Reward and close reports arrive after adAwardSuccess, so they are awaited rather than
        // read at once.
        Await.until(() -> server.reports("ad/reward").size() == 1 && server.reports("ad/close").size() == 1);
        assertEquals("oppo-video", Await.reports("ad/report", 1).get(0).getJSONObject("scene").getString("scene_id"));
        Await.reports("ad/play", 1);
        assertEquals(1, server.reports("ad/video_end").size());
    }

    // jobs 110, 57, 111 (the activity's end takes the ads with it)
    @Test
    public void interstitialBannerAndNativeShowWhereAskedUntilTheEnd() throws Exception {
        start();
        sdk.showAd(activity, "popup", 0, 0, 0, 0);
        // An interstitial shows and closes by itself: one play report, one close report.
        Await.until(() -> server.reports("ad/play").size() == 1 && server.reports("ad/close").size() == 1);

        later(1);
        ViewGroup content = activity.findViewById(android.R.id.content);
        sdk.showAd(activity, "bottom", 10, 20, 0, 0);
        Await.until(() -> server.reports("ad/play").size() == 2);
        // The banner goes into a container added as the content view's last child, with the banner
        // itself as that container's first child.
        ViewGroup bannerBox = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        View banner = bannerBox.getChildAt(0);
        // The y argument of 20 becomes the banner's top margin.
        assertEquals(20, ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).topMargin);
        later(1);
        sdk.showAd(activity, "bottom", 10, 20, 0, 0);
        // While the banner shows, another bottom request is refused with a toast.
        assertEquals("请勿重复展示广告!", ShadowToast.getTextOfLatestToast());

        int before = content.getChildCount();
        later(1);
        sdk.showAd(activity, "feed", 0, 0, 300, 100);
        Await.until(() -> server.reports("ad/play").size() == 3);
        later(1);
        sdk.showAd(activity, "feed", 0, 0, 300, 100);
        Await.until(() -> server.reports("ad/play").size() == 4);
        assertEquals(before + 1, content.getChildCount()); // the first native ad made way
        // The second native ad's container sits at index before, the slot the first one gave up.
        ViewGroup nativeAd = (ViewGroup) ((ViewGroup) content.getChildAt(before)).getChildAt(0);
        // The width and height arguments become the native view's minimum size.
        assertEquals(300, nativeAd.getMinimumWidth());
        assertEquals(100, nativeAd.getMinimumHeight());
        nativeAd.getChildAt(1).performClick(); // its close button
        // Closing removes the whole container from the content view, and a close report follows.
        assertEquals(before, content.getChildCount());
        Await.until(() -> server.reports("ad/close").size() == 2);

        // onDestroy empties the banner container and finishes the activity.
        sdk.onDestroy(activity);
        assertEquals(0, bannerBox.getChildCount());
        assertTrue(activity.isFinishing());
        later(1);
        sdk.showAd(activity, "bottom", 0, 0, 0, 0); // the destroyed banner makes way for a new one
        Await.reports("ad/play", 5);
    }

    @Test
    public void adsThatCantPlaySayWhy() throws Exception {
        start();
        // An unknown position fails at once with a toast naming it, before any load.
        sdk.showAd(activity, "nowhere", 0, 0, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nowhere对应的广告不存在"));
        later(1);
        // failNextLoad fails the next load with this code and message: -1 is shown as an unknown
        // error, 1003 as no ad returned.
        MobAdManager.failNextLoad(-1, "internal");
        sdk.showAd(activity, "reward", 0, 0, 0, 0);
        Await.until(() -> "发生未知错误，请联系技术人员!".equals(ShadowToast.getTextOfLatestToast()));
        later(1);
        MobAdManager.failNextLoad(1003, "no fill");
        sdk.showAd(activity, "popup", 0, 0, 0, 0);
        Await.until(() -> "无广告返回，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.reports("ad/play").isEmpty());
        later(1);
        sdk.showAd(activity, "reward", 0, 0, 0, 0); // a failed load doesn't block the next
        game.await("adAwardSuccess");

        later(1); // a failed banner leaves nothing behind for the next one
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // A failed banner toasts its message; the next banner adds exactly one child, so the
        // failed one left no container behind.
        MobAdManager.failNextLoad(2001, "no fill");
        sdk.showAd(activity, "bottom", 0, 0, 0, 0);
        Await.until(() -> "横幅广告加载失败:no fill".equals(ShadowToast.getTextOfLatestToast()));
        later(1);
        sdk.showAd(activity, "bottom", 0, 0, 0, 0);
        Await.reports("ad/play", 2);
        assertEquals(before + 1, content.getChildCount());
    }

    // job 111
    @Test
    public void backKeyExitsThroughTheGameCentre() throws Exception {
        start();
        assertTrue(channel.exitGame(activity));
        Await.until(activity::isFinishing);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
