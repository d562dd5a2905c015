/*
 * Drives QihooChannel under Robolectric, first through CommonSDKManager and then directly, and
 * checks what reaches the game, the shared FusionServer and Matrix. Each page the channel opens is
 * a started ContainerActivity, and its function_code extra tells the tests which page it is;
 * lastPage() reads the newest and throws away the rest. Matrix keeps static lists of calls and
 * events plus a scripted next answer, and TorchAd a scripted load failure, so setUp clears them.
 * Tests call CommonSDKManager.newInstance() again and again and rely on each call reaching the
 * channel set up earlier, and later() spaces calls past the repeated-tap guard.
 */
package com.veldeza.game.common.channels.qihoo.adapter;

import static org.junit.Assert.assertEquals;
import static testutil.Screen.later;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.torch.shell.TorchAd;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import cn.draritro.tools.DensityUtils;

import java.util.Map;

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

/** The 360 channel as the game drives it: through the facade, then the channel's own calls. */
@RunWith(RobolectricTestRunner.class)
public class QihooChannelTest {

    private final GameCallback game = new GameCallback();
    private Activity activity;
    private QihooChannel channel;

    @Before
    public void setUp() {
        FusionServer.get().reset();
        Matrix.calls.clear();
        Matrix.events.clear();
        // A null answer drops any scripted reply, so login succeeds and pay is cancelled by
        // default.
        Matrix.answerNext(null);
        Host.useChannel(QihooChannel.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the game in landscape: init, Matrix asks for the login, the player puts off the real-name tip. */
    private JSONObject start() throws Exception {
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        channel = Host.channel();
        CommonInitBean bean = new CommonInitBean();
        // Orientation 2 makes the login and exit pages carry screen_orientation true.
        bean.setOrientation(2);
        CommonSDKManager.newInstance().initSdk(activity, bean, game);
        // Login shows the real-name tip before initFinish, so the tip must be put off before
        // awaiting.
        putOffRealName();
        return new JSONObject(game.await("initFinish"));
    }

    private void putOffRealName() {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_cancel")).performClick();
    }

    /** The last 360 page the channel opened (Robolectric hands the newest first); forgets the others. */
    private Intent lastPage() {
        Intent last = shadowOf(activity).getNextStartedActivity();
        // Draining the queue stops older pages being read as the last one later; if no page
        // started, the null intent fails the test.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
        assertEquals(ContainerActivity.class.getName(), last.getComponent().getClassName());
        return last;
    }

    private static CommonPayInfoBean payInfo(int payType) {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60钻石");
        info.setAmount("600");
        info.setCallbackInfo("cb");
        info.setRoleId("r1");
        info.setRoleName("勇者");
        // payType picks the pay page: 0 opens function_code 1025 and 1 opens 1036.
        info.setPayType(payType);
        return info;
    }

    @Test
    public void matrixLoginTellsTheGameAndASwitchChangesAccount() throws Exception {
        JSONObject finish = start();
        assertEquals("初始化成功", finish.getString("message"));
        Intent login = lastPage();
        // 257 is the first login page's code.
        assertEquals(257, login.getIntExtra("function_code", 0));
        assertTrue(login.getBooleanExtra("screen_orientation", false));
        String uuid = finish.getJSONObject("data").getString("uuid");
        // The server holds one user, and its uuid is the one sent to the game.
        assertEquals(uuid, FusionServer.get().users().values().iterator().next());
        assertEquals(uuid, channel.getUserId(activity));
        assertTrue(Matrix.calls.contains("initInApplication"));
        assertEquals("2.1.4(678)", channel.getChannelSdkVersion(activity));

        // cpCallBack is the callback the channel gave Matrix; code 258 switches account, which
        // logs in again and shows the real-name tip once more.
        Matrix.cpCallBack.execute(activity, 258, "");
        putOffRealName();
        // A switch is reported as changeAccount, not a second initFinish, and opens a page with
        // code 258.
        JSONObject changed = new JSONObject(game.await("changeAccount"));
        assertEquals("登录成功", changed.getString("message"));
        assertEquals(258, lastPage().getIntExtra("function_code", 0));
    }

    // real_name_option 1: the 360 login still reaches the game and unlocks pay
    @Test
    public void withChannelRealNameLoginFinishesInitAndUnlocksPay() throws Exception {
        // With real_name_option 1 no tip appears, so initFinish is awaited without putOffRealName.
        FusionServer.get().setConfig("QihooChannel", Host.config("QihooChannel").put("real_name_option", 1));
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        channel = Host.channel();
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        String uuid = new JSONObject(game.await("initFinish")).getJSONObject("data").getString("uuid");
        assertEquals(uuid, channel.getUserId(activity));
        // Once login has finished, pay goes through and creates a server order.
        later();
        channel.pay(activity, payInfo(0));
        Await.until(() -> FusionServer.get().orders().size() == 1);
    }

    @Test
    public void aFailedLoginOffersARetryThatStartsOver() throws Exception {
        // errno -1 with an empty token makes the scripted login fail.
        Matrix.answerNext("{\"errno\":-1,\"data\":{\"access_token\":\"\"}}");
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        TipDialog retry = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("360渠道登录失败!", ((TextView) retry.findViewById(
                ResourceUtil.getIdentifier(activity, "id", "tv_content"))).getText().toString());
        // Confirming starts login over; the script was used up, so this attempt succeeds and the
        // tip must be put off again.
        retry.findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_confirm")).performClick();
        putOffRealName();
        assertEquals("200", new JSONObject(game.await("initFinish")).getString("code"));
    }

    @Test
    public void payIsCancelledUntil360AnswersPaid() throws Exception {
        start();
        later();
        channel.pay(activity, payInfo(0));
        // The default Matrix answer cancels: the error toast appears and payComplete is never
        // sent.
        Await.until(() -> "errorCode = -1, errorMsg = 用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.last("payComplete"));
        Intent page = lastPage();
        JSONObject order = FusionServer.get().orders().values().iterator().next();
        assertEquals(1025, page.getIntExtra("function_code", 0));
        // The pay page carries the server's order id and user_id, the amount string as given, and
        // the role id as app_user_id.
        assertEquals(order.getString("order_id"), page.getStringExtra("app_order_id"));
        assertEquals(order.getString("user_id"), page.getStringExtra("qihoo_user_id"));
        assertEquals("600", page.getStringExtra("amount"));
        assertEquals("r1", page.getStringExtra("app_user_id"));

        later();
        // error_code 0 makes the next pay succeed.
        Matrix.answerNext("{\"error_code\":0}");
        channel.pay(activity, payInfo(1));
        JSONObject paid = new JSONObject(game.await("payComplete"));
        assertEquals(0, paid.getInt("code"));
        assertTrue(FusionServer.get().orders().containsKey(paid.getString("order_id")));
        assertEquals(1036, lastPage().getIntExtra("function_code", 0));
        // A second tap at once is dropped by the guard: no new order.
        channel.pay(activity, payInfo(2));
        // The dropped tap is not retried once the guard reopens, so only two orders exist.
        later();
        assertEquals(2, FusionServer.get().orders().size());
    }

    @Test
    public void beforeLoginPayRoleAndRealNameOnlySayInitFailed() {
        // Without initSdk no one is logged in, so pay, the role report and onLogout each only
        // toast that init failed.
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        channel = Host.channel();
        channel.pay(activity, payInfo(0));
        assertEquals("初始化失败，请重启应用!", ShadowToast.getTextOfLatestToast());
        // Spacing the calls past the guard lets each one answer, so all three toasts are counted.
        later();
        channel.submitRoleInfo(activity, new CommonRoleBean());
        later();
        channel.onLogout(activity);
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(FusionServer.get().orders().isEmpty());
    }

    @Test
    public void roleEventsGoToTheServerThenTo360() throws Exception {
        start();
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setServerId("s1");
        role.setRoleLevel("9");
        role.setBalance("100");
        String[] expected = {"createRole", "enterServer", "levelUp", "exitServer"};
        // Types 1, 1, 2, 3: the first type-1 report becomes createRole and the second enterServer,
        // followed by levelUp and exitServer.
        int[] types = {1, 1, 2, 3};
        for (int i = 0; i < types.length; i++) {
            later();
            role.setType(types[i]);
            channel.submitRoleInfo(activity, role);
            final int count = i + 1;
            // Each submission adds one Matrix event; waiting for count keeps event i matched to
            // submission i.
            Await.until(() -> Matrix.events.size() == count);
            Map<String, String> event = Matrix.events.get(i);
            assertEquals(expected[i], event.get("type"));
            assertEquals("s1", event.get("zoneid"));
            assertEquals("r1", event.get("roleid"));
        }
        // Balance goes to Matrix as a JSON array string whose first item holds balancenum.
        assertEquals("100", new org.json.JSONArray(Matrix.events.get(0).get("balance")).getJSONObject(0).getString("balancenum"));
        FusionServer server = FusionServer.get();
        // Only the two type-1 submissions make role/report; the level-up goes to role/upgrade with
        // level 9.
        assertEquals(2, server.reports("role/report").size());
        assertEquals("9", server.reports("role/upgrade").get(0).getJSONObject("role").getString("role_level"));
    }

    @Test
    public void rewardedVideoRewardsTheGameAndReportsEachStep() throws Exception {
        start();
        later();
        // reward_gold is a rewarded-video position, and its scene is reported with id qh1001.
        CommonSDKManager.newInstance().showAd(activity, "reward_gold", 0, 0, 0, 0);
        game.await("adAwardSuccess");
        FusionServer server = FusionServer.get();
        Await.until(() -> server.reports("ad/reward").size() == 1);
        assertEquals("qh1001", Await.reports("ad/report", 1).get(0).getJSONObject("scene").getString("scene_id"));
        Await.reports("ad/play", 1);
        Await.reports("ad/close", 1);
        assertEquals(1, server.reports("ad/video_end").size());
    }

    @Test
    public void bannerSitsAtItsMarginsUntilClosedAndInterstitialShowsOnLoad() throws Exception {
        start();
        later();
        ViewGroup content = activity.findViewById(android.R.id.content);
        CommonSDKManager.newInstance().showAd(activity, "banner_home", 10, 20, 0, 0);
        // The content view starts empty, so the banner is its only child.
        Await.until(() -> content.getChildCount() == 1);
        ViewGroup banner = (ViewGroup) content.getChildAt(0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
        // x and y are in dp: the margins equal dip2px of 10 and 20.
        assertEquals(DensityUtils.dip2px(activity, 10), params.leftMargin);
        assertEquals(DensityUtils.dip2px(activity, 20), params.topMargin);
        FusionServer server = FusionServer.get();
        Await.until(() -> server.reports("ad/play").size() == 1);
        // The banner's first child closes it, removing it from the content view and sending a
        // close report.
        banner.getChildAt(0).performClick();
        assertEquals(0, content.getChildCount());
        Await.until(() -> server.reports("ad/close").size() == 1);

        later();
        // popup_shop shows as soon as it loads, and its close makes the second close report.
        CommonSDKManager.newInstance().showAd(activity, "popup_shop", 0, 0, 0, 0);
        Await.until(() -> server.reports("ad/close").size() == 2);
        Await.reports("ad/play", 2);
        Await.reports("ad/report", 2);
    }

    @Test
    public void adsThatCantPlaySayWhy() throws Exception {
        start();
        later();
        channel.showAd(activity, "nothing", 0, 0, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("nothing对应的广告不存在"));
        later();
        // The next TorchAd load fails; the toast carries its code and message, and the game gets
        // no reward.
        TorchAd.failNextLoad(40001, "no fill");
        channel.showAd(activity, "reward_gold", 0, 0, 0, 0);
        Await.until(() -> ShadowToast.getTextOfLatestToast().startsWith("激励视频"));
        assertEquals("激励视频广告播放失败：errCode = 40001,errMsg = no fill", ShadowToast.getTextOfLatestToast());
        assertNull(game.last("adAwardSuccess"));
    }

    @Test
    public void exitIs360sDialogAndThePlayerStays() throws Exception {
        start();
        // exitGame opens the page with code 2050, keeping the init orientation, and returns true.
        assertTrue(channel.exitGame(activity));
        Intent exit = lastPage();
        assertEquals(2050, exit.getIntExtra("function_code", 0));
        assertTrue(exit.getBooleanExtra("screen_orientation", false));
    }

    @Test
    public void theRealNamePageOpensOnceLoggedIn() throws Exception {
        start();
        later();
        // Once logged in, onLogout opens the page with code 2090.
        channel.onLogout(activity);
        assertEquals(2090, lastPage().getIntExtra("function_code", 0));
    }

    @Test
    public void lifecycleGoesToMatrixAndDestroyClearsTheAds() throws Exception {
        start();
        later();
        ViewGroup content = activity.findViewById(android.R.id.content);
        CommonSDKManager.newInstance().showAd(activity, "banner_home", 0, 0, 0, 0);
        Await.until(() -> content.getChildCount() == 1);
        // Clearing here leaves only the lifecycle calls below in the list.
        Matrix.calls.clear();
        CommonSDKManager manager = CommonSDKManager.newInstance();
        manager.onStart(activity);
        // onRestart is called on the channel itself; the other calls go through the manager.
        channel.onRestart(activity);
        manager.onResume(activity);
        manager.onNewIntent(activity, new Intent());
        manager.onActivityResult(activity, 1, 0, null);
        manager.onPause(activity);
        manager.onStop(activity);
        manager.onDestroy(activity);
        // Each call reaches Matrix in the same order, and onDestroy arrives as destroy.
        assertEquals("[onStart, onRestart, onResume, onNewIntent, onActivityResult, onPause, onStop, destroy]",
                Matrix.calls.toString());
        // destroy empties the banner container but leaves it in the content view.
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
        later();
        CommonSDKManager.newInstance().showAd(activity, "banner_home", 0, 0, 0, 0); // a new banner
        Await.reports("ad/play", 2);
    }
}
