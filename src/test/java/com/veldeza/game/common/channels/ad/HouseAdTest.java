/*
 * Drives HouseAdDialog for scene types "1" and "4" by calling the page's JsToNative bridge as its
 * script would. Each test then checks what follows: reports sent to FusionServer, game callbacks,
 * AdEventBus events, started activities, toasts, and removal of the ad. Type "1" shows an
 * AdWebDialog, while type "4" adds an AdWebView banner to the activity's content. setUp resets the
 * server, builds a bare Activity and registers a bus listener that records events as "success msg"
 * or "error msg".
 */
package com.veldeza.game.common.channels.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.Loopback;

import com.sun.net.httpserver.HttpServer;
import com.veldeza.game.common.channels.kkk.ad.HouseAdDialog;
import com.veldeza.game.common.sdk.config.AppConfig;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.event.AdEventBus;
import com.veldeza.game.common.sdk.event.AdEventListener;
import com.veldeza.game.common.sdk.ui.NetworkDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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

/** The house ads: the full-screen page dialog and the inline banner, driven as their pages drive them. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {

    /**
     * Only compared with the WebView's last loaded URL; Robolectric's WebView fetches nothing.
     */
    private static final String PAGE = "http://127.0.0.1:9/ad/page.html";

    private final GameCallback game = new GameCallback();
    private final List<String> bus = new ArrayList<>();
    private FusionServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = FusionServer.get();
        server.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdEventBus.getInstance().register(new AdEventListener() {
            @Override
            public void onError(String msg) {
                bus.add("error " + msg);
            }

            @Override
            public void onSuccess(String msg) {
                bus.add("success " + msg);
            }
        });
    }

    /**
     * Fills in every value show uses; the ids, expand, margins and size set here reappear later in
     * the reports and in the banner's layout.
     */
    private HouseAdDialog show(String type) {
        CommonSceneBean scene = new CommonSceneBean();
        scene.setType(type);
        scene.setAdUrl(PAGE);
        scene.setAdClickUrl("http://127.0.0.1:9/scene-click");
        HouseAdDialog ad = new HouseAdDialog(activity);
        ad.setScene(scene);
        ad.setChannelUserId("ch-1");
        ad.setCommonUserId("uuid-1");
        ad.setExpand(5);
        ad.setCallback(game);
        ad.setMarginLeft(10);
        ad.setMarginTop(20);
        ad.setWidth(300);
        ad.setHeight(100);
        ad.show();
        return ad;
    }

    private static WebView dialogPage(Dialog dialog) {
        // The dialog's content view holds the ad WebView as its first child.
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** What the page says through JsToNative, as its script would. */
    private static void page(WebView page, String json) {
        Object bridge = shadowOf(page).getJavascriptInterface("JsToNative");
        // Dialogs and banners register different bridge classes under the same name, so the helper
        // casts by the bridge's actual type.
        if (bridge instanceof AdWebDialog.JsBridge) {
            ((AdWebDialog.JsBridge) bridge).adListener(json);
        } else {
            ((AdWebView.AdJsBridge) bridge).adListener(json);
        }
        // Runs whatever the bridge posted to the main looper, so the assertions after each event
        // see its effects.
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        Intent[] intent = new Intent[1];
        // Polls because the activity may be started only after background work such as the apk
        // download; the assignment keeps the intent, since getNextStartedActivity takes it off the
        // list.
        Await.until(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void dialogPageEvents() throws Exception {
        show("1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdWebDialog && dialog.isShowing());
        WebView page = dialogPage(dialog);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        // a secure ad page may show plain-HTTP images and video, but runs no plain-HTTP script
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());

        page(page, "{\"type\":0}");
        // Type 0 sends a play report carrying the channel user id as ad_placement and the common
        // user id as ad_id.
        Await.until(() -> server.reports("ad/play").size() == 1);
        assertEquals("ch-1", server.reports("ad/play").get(0).getString("ad_placement"));
        assertEquals("uuid-1", server.reports("ad/play").get(0).getString("ad_id"));

        page(page, "{\"type\":1}");
        // Type 1 gives the game an adAwardSuccess of "null" and sends a reward report with
        // reward_status "1".
        assertEquals("null", game.await("adAwardSuccess"));
        Await.until(() -> server.reports("ad/reward").size() == 1);
        assertEquals("1", server.reports("ad/reward").get(0).getString("reward_status"));

        page(page, "{\"type\":3}");
        // Type 3 posts one success and then one error to AdEventBus, in that order.
        assertEquals("[success Acme广告加载成功!, error Acme广告加载失败!]", bus.toString());

        page(page, "{\"type\":4}");
        // Type 4 dismisses the dialog and sends a close report.
        assertFalse(dialog.isShowing());
        Await.until(() -> server.reports("ad/close").size() == 1);
    }

    @Test
    public void clickOpensLinkOrDownloadsApk() throws Exception {
        byte[] apk = "PK apk bytes".getBytes("UTF-8");
        HttpServer files = Loopback.serve(exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        try {
            // Storage permissions are granted so the apk can be written into
            // AppConfig.downloadDir.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            show("1");
            WebView page = dialogPage(ShadowDialog.getLatestDialog());
            // A click on the plain page link starts ACTION_VIEW with that URL, while the apk URL
            // below is downloaded and handed to the installer.
            page(page, "{\"type\":2,\"data\":{\"ad_click_url\":\"http://127.0.0.1:9/game\"}}");
            Intent link = started();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("http://127.0.0.1:9/game", link.getDataString());

            String url = Loopback.url(files, "/game.apk");
            page(page, "{\"type\":2,\"data\":{\"ad_click_url\":\"" + url + "\"}}");
            Intent install = started();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The apk is saved as Game.apk in AppConfig.downloadDir, whatever the file name in the
            // URL.
            assertArrayEquals(apk, Files.readAllBytes(new File(AppConfig.downloadDir, "Game.apk").toPath()));
            // Each of the two clicks must have sent its own ad/click report.
            Await.reports("ad/click", 2);
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void withoutNetworkNoAdAndNoReward() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, show posts a toast instead of opening the ad.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        show("1");
        assertEquals("请检查手机网络是否打开!", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        show("1");
        Dialog ad = ShadowDialog.getLatestDialog();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The network is dropped after the ad opens, so the reward event raises a NetworkDialog;
        // confirming it twice exhausts the retries, after which a toast appears, the ad closes and
        // no reward is given.
        page(dialogPage(ad), "{\"type\":1}");
        for (int retry = 0; retry < 2; retry++) {
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip instanceof NetworkDialog && tip.isShowing());
            tip.findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_confirm")).performClick();
        }
        assertEquals("网络不给力，暂时无法获取奖励，请检查网络是否连接正常!", ShadowToast.getTextOfLatestToast());
        assertFalse(ad.isShowing());
        assertNull(game.last("adAwardSuccess"));
    }

    @Test
    public void inlineBanner() throws Exception {
        show("4");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the content's last child, added on top of the activity's own views.
        WebView page = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) page.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(100, params.height);
        assertEquals(Gravity.CENTER_HORIZONTAL, params.gravity);
        // Width and height are used as given in pixels, but the top margin of 20 is converted from
        // dp through DensityUtils.dip2px.
        assertEquals(DensityUtils.dip2px(activity, 20), params.topMargin);

        page(page, "{\"type\":1}");
        // In a banner, type 1 sends a video_end report but never rewards the game.
        Await.until(() -> server.reports("ad/video_end").size() == 1);
        // Idles again so any late reward callback would already have run before asserting that
        // none came.
        ShadowLooper.idleMainLooper();
        assertNull(game.last("adAwardSuccess"));

        page(page, "{\"type\":2,\"data\":{\"ad_type\":4,\"ad_click_url\":\"http://127.0.0.1:9/banner\"}}");
        assertEquals("http://127.0.0.1:9/banner", started().getDataString());

        page(page, "{\"type\":4}");
        // Type 4 removes the banner from the content, and the close report's ad_type matches the 5
        // passed to setExpand.
        assertEquals(-1, content.indexOfChild(page));
        Await.until(() -> server.reports("ad/close").size() == 1);
        assertEquals(5, server.reports("ad/close").get(0).getInt("ad_type"));
    }
}
