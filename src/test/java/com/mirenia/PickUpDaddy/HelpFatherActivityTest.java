/*
 * Runs the app under Robolectric against the in-process FusionServer. The splash starts the game
 * activity, a visitor login follows, and the real-name dialog is clicked through. The game's
 * callback, logged under tag CommonSDKManager, is then parsed as JSON. setUp resets the server and
 * clears UnityPlayer.messages, so each test starts with no users and no messages. logIn must run
 * before click or id, because both resolve views through game.
 */
package com.mirenia.PickUpDaddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.draritro.tools.SPUtils;

import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.sdk.activity.CommonFAQSActivity;
import com.veldeza.game.common.sdk.activity.WelComeActivity;
import com.veldeza.game.common.sdk.ui.RealNameTipsDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;
import com.veldeza.game.kkk.ui.VisitorLoginDialog;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.FusionServer;
import testutil.Await;
import testutil.Host;

/** The app as its host starts it: the splash, then the Unity game, which joins the KKK channel. */
@RunWith(RobolectricTestRunner.class)
public class HelpFatherActivityTest {

    /**
     * Set by logIn; id resolves resource names against this activity.
     */
    private HelpFatherActivity game;

    @Before
    public void setUp() {
        FusionServer.get().reset();
        UnityPlayer.messages.clear();
    }

    /** The game's callback as it logs it ("initFinish-..."), or null. */
    private static String logged(String method) {
        // Returns the rest of the first message that starts with the method name and a dash, so
        // "initFinish-{...}" yields "{...}"; null if none has been logged yet.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CommonSDKManager")) {
            if (item.msg.startsWith(method + "-")) {
                return item.msg.substring(method.length() + 1);
            }
        }
        return null;
    }

    /** Splash, game, init; the new player logs in as a visitor and is asked for a real name. */
    private void logIn() {
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // Advances the main looper's clock by 1600 ms so the splash's delayed start of the game
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent start = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.telvolio.kkk.dyw.MAIN", start.getAction());
        assertTrue(splash.isFinishing());
        // The splash must also have recorded in SPUtils that it has been shown.
        assertTrue((Boolean) SPUtils.get(splash, "common_has_flash", false));

        // The intent the splash started becomes the game's launch intent, as the system would pass
        // it.
        game = Robolectric.buildActivity(HelpFatherActivity.class, start).setup().get();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof VisitorLoginDialog);
        click("ll_visitor_login");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog);
    }

    /** The new player logs in and puts off the real-name check. */
    private JSONObject launch() throws Exception {
        logIn();
        click("btn_cancel");
        // Login completes asynchronously, so the test polls until the initFinish callback appears
        // in the log.
        Await.until(() -> logged("initFinish") != null);
        return new JSONObject(logged("initFinish"));
    }

    private int id(String name) {
        return ResourceUtil.getIdentifier(game, "id", name);
    }

    private void click(String view) {
        ShadowDialog.getLatestDialog().findViewById(id(view)).performClick();
    }

    @Test
    public void splashStartsTheGameWhichLogsIn() throws Exception {
        JSONObject finish = launch();
        assertEquals(HelpFatherActivity.instance, game);
        assertEquals("初始化成功", finish.getString("message"));
        JSONObject data = finish.getJSONObject("data");
        // The server maps user_id to uuid, so the uuid the game received must equal the one the
        // server stored for that user.
        assertEquals(data.getString("uuid"), FusionServer.get().users().get(data.getString("user_id")));
    }

    @Test
    public void realNameCheckOfTypeTwoCantBePutOff() throws Exception {
        // With real_name_type 2 in the KkkSdk config, the real-name dialog must hide its cancel
        // button, so the check cannot be put off.
        FusionServer.get().setConfig("KkkSdk", Host.config("KkkSdk").put("real_name_type", 2));
        logIn();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(id("btn_cancel")).getVisibility());
    }

    @Test
    public void splashBroughtToFrontStartsNoSecondGame() {
        // A splash brought to the front of a running task must finish without starting the game a
        // second time.
        Intent again = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class, again).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void unityOpensTheMenuAndFaqAndReadsVersions() throws Exception {
        launch();
        // Called as the game script would; the menu activity is started with the menus and follow
        // link as extras.
        game.ShowSDKMain();
        Intent menu = shadowOf(game).getNextStartedActivity();
        assertEquals("com.veldeza.game.kkk.activity.KkkMainActivity", menu.getComponent().getClassName());
        assertEquals("玩家平台", new JSONArray(menu.getStringExtra("one_menus_key")).getJSONObject(0).getString("name"));
        assertEquals("https://www.game-portal.example/follow", menu.getStringExtra("follow_key"));
        game.ShowFAQUI();
        assertEquals(CommonFAQSActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2.7.14", game.CommonSDKVersion());
        assertEquals("2.7.14", game.ChannelSDKVersion());
    }

    @Test
    public void unitySharesAndItsRewardedAdRewardsTheScene() throws Exception {
        launch();
        game.Share(3, 1, "一起来玩", "来帮爸爸吧", "https://www.game-portal.example/game", null);
        // With these arguments and no image, the share is refused and a toast explains why.
        assertEquals("QQ暂不支持纯文本分享", ShadowToast.getTextOfLatestToast());

        game.ShowFullScreenAD("reward_video");
        Await.until(() -> !UnityPlayer.messages.isEmpty());
        // The reward reaches the game as a "Channel3KManager.ADAwardSuccessMessage(json)" string
        // in UnityPlayer.messages, and adAwardSuccess is logged with "null".
        assertEquals("Channel3KManager.ADAwardSuccessMessage({\"adAwardSuccess\":true})", UnityPlayer.messages.get(0));
        assertEquals("null", logged("adAwardSuccess"));
    }
}
