/*
 * Drives NgaAdManager directly on a Robolectric activity and checks what each ad call puts on
 * screen and which ad reports reach FusionServer. setUp fixes the placement, ad id and type that
 * every play report must echo, so each test only varies the show call. Reports arrive
 * asynchronously, so they are awaited rather than read at once.
 */
package com.veldeza.game.common.channels.uc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.draritro.tools.DensityUtils;
import cn.sirius.nga.NGASDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.FusionServer;
import testutil.Await;
import testutil.GameCallback;

@RunWith(RobolectricTestRunner.class)
public class NgaAdManagerTest {

    private final FusionServer server = FusionServer.get();
    private final GameCallback game = new GameCallback();
    private Activity activity;
    private NgaAdManager ads;

    @Before
    public void setUp() {
        server.reset();
        // NGASDK.error is static, so it is cleared here; a value left by
        // aFailedLoadShowsTheSdkMessage would otherwise make every later load fail.
        NGASDK.error = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As a game makes it: its own activity, the UC app id, its init callback.
        ads = new NgaAdManager(activity, "uc-app", new NGASDK.InitCallback() { });
        ads.setApiCallBack(game);
        ads.setAdPlacement("level_end");
        ads.setAdId("pos-1");
        ads.setAdType(2);
    }

    @Test
    public void bannerIsPlacedOnTheGameScreenAndReportsItsView() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // The values given to setRewardCount and setPlayTime end up as the banner's left and top
        // margins in dp, which the checks below convert with dip2px: 10 and 20 here.
        ads.setRewardCount(10);
        ads.setPlayTime(20);
        ads.showBanner("pos-1");
        assertEquals(before + 1, content.getChildCount());
        // The banner container is appended after the children already present, so it sits at index
        // before.
        assertTrue(content.getChildAt(before) instanceof RelativeLayout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(before).getLayoutParams();
        assertEquals(DensityUtils.dip2px(activity, 10), params.leftMargin);
        assertEquals(DensityUtils.dip2px(activity, 20), params.topMargin);
        Await.until(() -> server.reports("ad/play").size() == 1);
        JSONObject view = server.reports("ad/play").get(0);
        assertEquals("level_end", view.getString("ad_placement"));
        assertEquals("pos-1", view.getString("ad_id"));
        assertEquals(2, view.getInt("ad_type"));
    }

    @Test
    public void interstitialIsShownThenClosed() {
        ads.loadInterstitialAd("pos-2");
        Await.until(() -> server.reports("ad/close").size() == 1);
        // The close report is awaited first; by then the play report must number exactly one.
        Await.reports("ad/play", 1);
    }

    @Test
    public void aFailedLoadShowsTheSdkMessage() {
        NGASDK.error = "no fill";
        ads.loadInterstitialAd("pos-2");
        // The toast is posted to the main looper, which must run before the latest toast can be
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("no fill", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardVideoPlaysAndRewardsTheGame() {
        ads.loadVideoAd("pos-3");
        game.await("adAwardSuccess");
        Await.until(() -> server.reports("ad/reward").size() == 1 && server.reports("ad/close").size() == 1);
    }
}
