/*
 * Runs VivoChannel through CommonSDKManager as a game would, and checks sign-in, payment, role, ad
 * and exit behaviour by what reaches FusionServer, the game callback and the screen. setUp resets
 * the server, registers VivoChannel as the host's channel with its app id and signs in through
 * start(), so every test begins signed in. Payment tests steer the outcome with
 * VivoUnionSDK.setPayResult before calling pay, and standalone tests set channel.isOnline to 0
 * first. Wherever the channel waits on time, the main looper clock is advanced by hand: for the
 * repeated-tap guard and for the order checker.
 */
package com.veldeza.game.common.channels.vivo.ad;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.TipDialog;
import com.vivo.mobilead.video.VivoVideoAd;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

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

/** The Vivo channel as the game drives it, against the vivo stand-ins and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class VivoChannelTest {

    /**
     * Records each callback by name; await returns a callback's payload once it has arrived, and
     * last returns the latest one or null.
     */
    private final GameCallback game = new GameCallback();
    private FusionServer server;
    private Activity activity;
    private CommonSDKManager manager;
    private VivoChannel channel;

    @Before
    public void setUp() throws Exception {
        server = FusionServer.get();
        server.reset();
        Host.useChannel(VivoChannel.class);
        Host.setMetaData("app_id", "vivo-app-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        start();
    }

    /** The game's start: a new channel through the facade, signed in. */
    private void start() throws Exception {
        // Cleared first so that await("initFinish") waits for this start's callback, not one left
        // by an earlier start in the same test.
        game.calls.clear();
        manager = CommonSDKManager.newInstance();
        manager.initApplication(activity.getApplication());
        manager.initSdk(activity, new CommonInitBean(), game);
        // The channel lives in a private field of the manager and is read by reflection, so tests
        // can call it and read its state directly.
        Field field = CommonSDKManager.class.getDeclaredField("channel");
        field.setAccessible(true);
        channel = (VivoChannel) field.get(manager);
        game.await("initFinish");
    }

    private static CommonPayInfoBean payInfo(int payType) {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60钻石");
        info.setProductDesc("60颗钻石");
        info.setAmount("600");
        info.setPayType(payType);
        return info;
    }

    private static void awaitToast(String text) {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Past the guard that drops a repeated tap. */
    private static void nextTap() {
        // Advancing the main looper clock by one second is enough to pass the guard, so the next
        // call counts as a new tap.
        ShadowLooper.idleMainLooper(1, SECONDS);
    }

    @Test
    public void initSignsInWithTheVivoAccountAndItsRealName() throws Exception {
        JSONObject answer = new JSONObject(game.last("initFinish"));
        assertEquals("200", answer.getString("code"));
        String uuid = answer.getJSONObject("data").getString("uuid");
        // The server maps the vivo open id to the uuid the game received, and the channel reports
        // that same uuid as its user id.
        assertEquals(uuid, server.users().get("vivo-open-id-1"));
        assertEquals(uuid, channel.getUserId(activity));
        assertEquals(18, server.reports("user/real_name").get(0).getInt("age"));
        assertEquals(36, server.reports("user/login").get(0).getString("token").length());
    }

    @Test
    public void standaloneModeSignsInWithAKeptDeviceId() throws Exception {
        // With isOnline 0 the channel signs in without the vivo account; the id it makes is stored
        // under channel_user_id_key and reused by the second start, so both starts give the game
        // the same user_id.
        channel.isOnline = 0;
        game.calls.clear();
        channel.startStandaloneMode();
        String id = new JSONObject(game.await("initFinish")).getJSONObject("data").getString("user_id");
        assertNotEquals("vivo-open-id-1", id);
        assertEquals(id, SPUtils.get(activity, "channel_user_id_key", "0"));
        game.calls.clear();
        channel.startStandaloneMode();
        assertEquals(id, new JSONObject(game.await("initFinish")).getJSONObject("data").getString("user_id"));
    }

    @Test
    public void paidStandaloneOrderIsPolledUntilTheNoticeHasReachedTheServer() throws Exception {
        channel.isOnline = 0;
        VivoUnionSDK.setPayResult(0);
        channel.pay(activity, payInfo(0));
        // orderChecker becomes non-null once the paid standalone order is being polled.
        Await.until(() -> channel.orderChecker != null);

        nextTap();
        // A second pay while the checker runs opens a TipDialog instead of creating an order, so
        // the server still holds one.
        channel.pay(activity, payInfo(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals(1, server.orders().size());

        // One more second of looper time lets the checker poll; it then completes the order, the
        // game gets payComplete with the amount, and the server marks the order delivered.
        ShadowLooper.idleMainLooper(1, SECONDS);
        JSONObject order = new JSONObject(game.await("payComplete"));
        assertEquals("600", order.getString("amount"));
        assertEquals("delivered", server.orders().get(order.getString("order_id")).getString("status"));
    }

    @Test
    public void cancelledOrOnlinePaymentGivesNoPayComplete() throws Exception {
        // With no pay result set in this test, the pay ends in the cancel toast and the server
        // order stays unpaid.
        channel.pay(activity, payInfo(0));
        awaitToast("取消支付");
        assertEquals("unpaid", server.orders().values().iterator().next().getString("status"));

        nextTap();
        VivoUnionSDK.setPayResult(0);
        // payType 1 with result 0 is paid on the server and toasted as a success, yet the game
        // gets no payComplete; this pay creates a second order.
        channel.pay(activity, payInfo(1));
        awaitToast("支付成功");
        assertEquals(2, server.orders().size());
        assertTrue(server.orders().values().stream().anyMatch(o -> "paid".equals(o.optString("status"))));
        assertNull(game.last("payComplete"));
    }

    @Test
    public void unknownResultIsQueriedAndTheNotifyRequestCompletesTheOrder() throws Exception {
        // Result -100 makes the channel query the outcome; the notify record carries vivo's order
        // id, prefixed vivo, and the order becomes paid.
        VivoUnionSDK.setPayResult(-100);
        channel.pay(activity, payInfo(0));
        awaitToast("支付成功");
        JSONObject notify = server.reports("pay/vivo_notify").get(0);
        assertTrue(notify.getString("vivo_order_id").startsWith("vivo"));
        assertEquals("paid", server.orders().get(notify.getString("order_id")).getString("status"));
    }

    @Test
    public void paidOrderLeftUnfinishedIsCompletedAtTheNextStart() throws Exception {
        channel.isOnline = 0;
        VivoUnionSDK.setPayResult(0);
        channel.pay(activity, payInfo(0));
        Await.until(() -> channel.orderChecker != null);
        String orderId = server.orders().keySet().iterator().next();

        // A fresh start with a new manager finds the paid order that was never completed and
        // finishes it; the notify record names the order from before the restart.
        start();
        awaitToast("支付成功");
        assertEquals(orderId, server.reports("pay/vivo_notify").get(0).getString("order_id"));
    }

    @Test
    public void orderSignatureIsVivosMd5AndTheServerChecksIt() throws Exception {
        // The known MD5 digest of "abc", which pins md5 to lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtils.md5("abc"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderAmount", "600");
        params.put("appId", "a1");
        params.put("productDesc", "");
        params.put("signMethod", "MD5");
        // Worked sign: keys sorted as appId then orderAmount; productDesc drops out for its empty
        // value and signMethod is left out; the joined string appId=a1&orderAmount=600 is hashed
        // with md5("key") appended.
        assertEquals(md5("appId=a1&orderAmount=600" + md5("key")), SignUtils.sign(params, "key"));

        channel.pay(activity, payInfo(0));
        awaitToast("取消支付");
        String orderId = server.orders().keySet().iterator().next();
        params.put("cpOrderNumber", orderId);
        // The order's sdk_notify_url is where the notice is posted.
        String url = server.orders().get(orderId).getString("sdk_notify_url");
        // The server answers 400 to a signature made with the wrong key and leaves the order
        // alone; with channel.appKey it answers 200 and marks the order paid.
        params.put("signature", SignUtils.sign(params, "not-the-key"));
        assertEquals(400, notice(url, params));
        params.put("signature", SignUtils.sign(params, channel.appKey));
        assertEquals(200, notice(url, params));
        assertEquals("paid", server.orders().get(orderId).getString("status"));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Two lowercase hex digits per byte, the same form SignUtils.md5 is checked against.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static int notice(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            // Values are URL-encoded and keys are not; the body ends in a trailing &, which the
            // server accepts.
            body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput lets the connection send a body, which makes HttpURLConnection use POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // getResponseCode returns 4xx codes without throwing, so a 400 answer reaches the
        // assertion.
        return connection.getResponseCode();
    }

    @Test
    public void roleGoesToTheServerThenToVivo() throws Exception {
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleId("r1");
        role.setRoleLevel("10");
        role.setRoleName("Hero");
        role.setServerId("s1");
        role.setServerName("S1");
        channel.submitRoleInfo(activity, role);
        // String.valueOf keeps the condition false, not failing, while lastRole is null; the
        // joined order is role id, level, name, server id, server name. The server report is read
        // without waiting because it is sent before the role reaches vivo.
        Await.until(() -> "r1,10,Hero,s1,S1".equals(String.valueOf(VivoUnionSDK.lastRole())));
        assertEquals("r1", server.reports("role/report").get(0).getJSONObject("role").getString("role_id"));
    }

    @Test
    public void rewardedVideoPlaysToTheEndAndRewards() throws Exception {
        // A rewarded scene through the facade: the game hears adAwardSuccess, and the report, play
        // and close records must each reach the server exactly once.
        manager.showAd(activity, "reward_gold", 1, 30, 0, 0);
        game.await("adAwardSuccess");
        Await.until(() -> !server.reports("ad/reward").isEmpty());
        Await.reports("ad/report", 1);
        Await.reports("ad/play", 1);
        Await.reports("ad/close", 1);
        JSONObject reward = server.reports("ad/reward").get(0);
        // The reward's ad_id is the channel's commonUserId, and its scene carries vivo's position
        // id for reward_gold.
        assertEquals(channel.commonUserId, reward.getString("ad_id"));
        assertEquals("vivo-pos-reward", reward.getJSONObject("scene").getString("scene_id"));
    }

    @Test
    public void unknownSceneOtherTypeAndFailedLoadAreToasted() {
        manager.showAd(activity, "nope", 1, 30, 0, 0);
        // An unknown scene is toasted at once, within the showAd call.
        assertEquals("播放失败，nope对应的广告不存在，请联系Acme技术人员!", ShadowToast.getTextOfLatestToast());
        nextTap();
        // home_banner, a scene of another type than rewarded video, is refused with its own toast.
        manager.showAd(activity, "home_banner", 1, 30, 0, 0);
        assertEquals("暂未开放!", ShadowToast.getTextOfLatestToast());
        nextTap();
        // The error set on VivoVideoAd comes back as the toast text, and no reward follows.
        VivoVideoAd.setError("暂无广告");
        manager.showAd(activity, "reward_gold", 1, 30, 0, 0);
        awaitToast("暂无广告");
        assertNull(game.last("adAwardSuccess"));
    }

    @Test
    public void exitIsVivosAndLifecycleAndVersionsPassThrough() {
        manager.onResume(activity);
        manager.onPause(activity);
        assertEquals("2.7.14", manager.getCommonSDKVersion(activity));
        assertEquals("4.5.0.1", manager.getChannelSDKVersion(activity));
        // exitGame returns true and leaves the activity finishing.
        assertTrue(channel.exitGame(activity));
        assertTrue(activity.isFinishing());
    }
}
