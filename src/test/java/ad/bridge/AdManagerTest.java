/*
 * Runs AdManager under Robolectric against an in-process FusionServer. Each test builds ad_config
 * through init(), plays the cp scene "c1", and then checks three things: which platform's dialog
 * or reward appears, what the server received, and which toasts were shown. The vendor classes in
 * use let a test force a load failure and report rewards. Server state is reset before every test.
 */
package ad.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.veldeza.game.common.channels.ad.AdWebDialog;
import com.veldeza.game.common.channels.toutiao.ad.TouTiaoRewardAd;

import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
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

/** The ad bridge: ad_config parsing, playing a scene on its platforms in order, the vendors' rewards. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * The house page's URL only needs to be recorded as the WebView's loaded URL; the tests never
     * fetch it.
     */
    private static final String PAGE = "http://127.0.0.1:9/ad/page.html";

    /**
     * GameCallback records the calls the bridge makes to the game, so a test can await them by
     * name.
     */
    private final GameCallback game = new GameCallback();
    private final AdManager bridge = new AdManager();
    private FusionServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = FusionServer.get();
        // The server instance is shared, so it is reset to keep reports from earlier tests out of
        // the counts.
        server.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These two ids are expected back in the reports, under channel_user_id and
        // common_user_id, and in reward reports under ad_placement and ad_id.
        bridge.setChannelUserId("ch-2");
        bridge.setCommonUserId("uuid-2");
        bridge.setCallBack(game);
    }

    /** Init config with ad_config {expand 3, platforms}; each platform is (ad_config_id, scene id of cp scene "c1"). */
    private void init(Object... platforms) throws Exception {
        JSONArray list = new JSONArray();
        // The arguments come in pairs of (ad_config_id, scene id). For example, init(2, "s-tt", 0,
        // "s-house") gives platform 2 with app_id "app-2", then platform 0 with "app-0", in that
        // order.
        for (int i = 0; i < platforms.length; i += 2) {
            JSONObject scene = new JSONObject().put("cp_scene_id", "c1").put("scene_id", platforms[i + 1])
                    .put("ad_type", "1").put("ad_url", PAGE).put("ad_click_url", "");
            list.put(new JSONObject().put("ad_config_id", platforms[i]).put("app_id", "app-" + platforms[i])
                    .put("scene_cfg", new JSONArray().put(scene)));
        }
        // is_online is 1, and expand 3 is later expected to be echoed in every ad report.
        JSONObject config = new JSONObject().put("is_online", 1)
                .put("ad_config", new JSONObject().put("expand", 3).put("platforms", list));
        bridge.initAdConfig(activity, config);
    }

    private Dialog houseDialog() {
        // The dialog appears asynchronously, so the helper waits for the latest shown dialog to be
        // an AdWebDialog before returning it.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AdWebDialog);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void playsSceneOnHousePlatform() throws Exception {
        init(0, "s-house");
        // Every test here passes zeros for the last four showAd arguments.
        bridge.showAd("c1", 0, 0, 0, 0);
        Dialog dialog = houseDialog();
        assertTrue(dialog.isShowing());
        // The test expects the dialog's WebView to be the first child of its content view.
        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        // The report is sent asynchronously, so its size is waited on before it is read.
        Await.until(() -> server.reports("ad/report").size() == 1);
        JSONObject report = server.reports("ad/report").get(0);
        assertEquals(0, report.getInt("ad_config_id"));
        assertEquals(3, report.getInt("expand"));
        assertEquals("ch-2", report.getString("channel_user_id"));
        assertEquals("uuid-2", report.getString("common_user_id"));
        assertEquals("s-house", report.getJSONObject("scene").getString("scene_id"));

        // Destroying the bridge is expected to close the open house dialog.
        bridge.onDestroy(activity);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void errorFallsBackToNextPlatformThenToasts() throws Exception {
        init(2, "s-tt", 0, "s-house");
        // Platform 2 comes first and is made to fail once, so the bridge is expected to fall back
        // to platform 0.
        TTAdNative.failNextLoad(40000, "no ad");
        bridge.showAd("c1", 0, 0, 0, 0);
        Dialog dialog = houseDialog();
        List<JSONObject> reports = Await.reports("ad/report", 2);
        // The two reports may arrive in either order, so they are sorted by ad_config_id before
        // being compared: 0 first, then 2.
        reports.sort(Comparator.comparingInt(report -> report.optInt("ad_config_id")));
        assertEquals(0, reports.get(0).getInt("ad_config_id"));
        assertEquals(2, reports.get(1).getInt("ad_config_id"));

        WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((AdWebDialog.JsBridge) shadowOf(page).getJavascriptInterface("JsToNative")).adListener("{\"type\":3}");
        // The toast is posted to the main looper, so the looper is run before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Acme广告加载失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastsForNoConfigAndUnknownScene() throws Exception {
        // A config with no ad_config at all is expected to give the missing-parameters toast.
        bridge.initAdConfig(activity, new JSONObject().put("is_online", 1));
        bridge.showAd("c1", 0, 0, 0, 0);
        assertEquals("请检查是否配置广告参数!", ShadowToast.getTextOfLatestToast());

        init(0, "s-house");
        // c9 matches no cp_scene_id, and the expected toast names the missing scene.
        bridge.showAd("c9", 0, 0, 0, 0);
        assertEquals("播放失败，c9对应的广告不存在，请联系Acme技术人员!", ShadowToast.getTextOfLatestToast());
    }

    private void assertRewarded() throws Exception {
        // The reward callback is expected to carry the string "null". The three server reports are
        // waited on together because they arrive on their own schedule.
        assertEquals("null", game.await("adAwardSuccess"));
        Await.until(() -> server.reports("ad/reward").size() == 1 && server.reports("ad/close").size() == 1
                && server.reports("ad/video_end").size() == 1);
        assertEquals("ch-2", server.reports("ad/reward").get(0).getString("ad_placement"));
        assertEquals("uuid-2", server.reports("ad/reward").get(0).getString("ad_id"));
        Await.reports("ad/play", 1);
        // Exactly one game callback is expected, so a second reward or any other call would fail
        // the test.
        assertEquals(1, game.calls.size());
    }

    @Test
    public void pangleReward() throws Exception {
        init(2, "s-tt");
        bridge.showAd("c1", 0, 0, 0, 0);
        assertRewarded();
    }

    @Test
    public void aFreshPangleAdLoadsBeforeAnyPreload() throws Exception {
        TouTiaoRewardAd ad = new TouTiaoRewardAd(activity, "app-2");
        ad.setCallBack(game);
        ad.setAdPlacement("ch-2");
        ad.setAdId("uuid-2");
        ad.showRewardAd("s-tt");
        assertRewarded();
    }

    @Test
    public void gdtReward() throws Exception {
        // The permission is granted before init, because the platform-3 path runs with
        // READ_PHONE_STATE available.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        init(3, "s-gdt");
        bridge.showAd("c1", 0, 0, 0, 0);
        assertRewarded();
    }
}
