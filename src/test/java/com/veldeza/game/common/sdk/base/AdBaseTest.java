/*
 * Tests AdBase's rewarded video, where the reward depends on the server accepting the video-end
 * report. setUp builds a bare AdBase with a placement, an ad id, a type and the recording game
 * callback. In the accepted case the game gets adAwardSuccess and the server receives one
 * ad/video_end and one ad/reward carrying those values. In the refused case the server URL points
 * at a local server that always answers code 500. Since the game then gets no callback to await,
 * the test waits for the log line instead.
 */
package com.veldeza.game.common.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.draritro.tools.Loopback;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.FusionServer;
import testutil.Await;
import testutil.GameCallback;
import testutil.Host;

/** AdBase's reward: granted only after the server accepts the video end. */
@RunWith(RobolectricTestRunner.class)
public class AdBaseTest {

    private final GameCallback game = new GameCallback();
    private FusionServer server;
    private AdBase ad;

    @Before
    public void setUp() {
        server = FusionServer.get();
        server.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty anonymous subclass is enough because only AdBase's own reward flow is tested.
        ad = new AdBase(activity) {
        };
        ad.setAdPlacement("ch-7");
        ad.setAdId("uuid-7");
        ad.setAdType(2);
        ad.setApiCallBack(game);
    }

    @Test
    public void acceptedVideoEndRewardsAndReports() throws Exception {
        ad.showRewardVideo();
        // The game callback receives the literal text "null" as the award payload.
        assertEquals("null", game.await("adAwardSuccess"));
        // The reward report is sent asynchronously after the award, so the test waits for it
        // before reading its fields.
        Await.until(() -> server.reports("ad/reward").size() == 1);
        JSONObject reward = server.reports("ad/reward").get(0);
        assertEquals("1", reward.getString("reward_status"));
        assertEquals("ch-7", reward.getString("ad_placement"));
        assertEquals("uuid-7", reward.getString("ad_id"));
        assertEquals(2, reward.getInt("ad_type"));
        assertEquals(1, server.reports("ad/video_end").size());
    }

    @Test
    public void refusedVideoEndGivesNoReward() throws Exception {
        // A 200 HTTP response whose body carries code 500 checks that the reward depends on the
        // code in the body, not only on the HTTP status.
        byte[] refusal = "{\"code\":\"500\",\"message\":\"拒绝\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
        HttpServer refusing = Loopback.serve(exchange -> {
            exchange.sendResponseHeaders(200, refusal.length);
            exchange.getResponseBody().write(refusal);
            exchange.close();
        });
        try {
            // The CONSOLE_GAME_SERVER_URL meta-data decides where AdBase sends its requests, so
            // pointing it at the local server makes every answer a refusal.
            Host.setMetaData("CONSOLE_GAME_SERVER_URL", Loopback.url(refusing, "/"));
            ad.showRewardVideo();
            Await.until(() -> logged("视频广告的视频部分播放结束：code = 500"));
            assertTrue(game.calls.isEmpty());
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound for later
            // tests.
            refusing.stop(0);
        }
    }

    /**
     * Matches by prefix because the log message goes on after the code.
     */
    private static boolean logged(String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ConsoleGameSdk");
        for (ShadowLog.LogItem item : logs) {
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
