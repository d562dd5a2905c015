/*
 * Makes KkkSdk the channel through Host, starts the SDK as a game does, then opens KkkMainActivity
 * either through showMain or straight from an intent with tab JSON, and drives its tabs, pages,
 * dialogs and the answers that WeChat and QQ give back. setUp resets the server and clears the
 * static lists of messages sent to WeChat and QQ, so indexes such as sent.get(0) refer to the
 * current test. Helpers idle the main looper after each tap and use Await.until for work that
 * finishes asynchronously. Server reports per route record what the menu asked for, and
 * GameCallback records what reached the game.
 */
package com.veldeza.game.kkk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.kkk.KkkSdk;

import cn.draritro.tools.Loopback;

import com.sun.net.httpserver.HttpServer;
import com.taptap.sdk.TapTapSdk;
import com.telvolio.kkk.dyw.wxapi.WXPayEntryActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.ui.RealNameTipsDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;
import com.veldeza.game.kkk.activity.KkkMainActivity;
import com.veldeza.game.kkk.activity.WebActivity;
import com.veldeza.game.kkk.fragment.HotSpotFragment;
import com.veldeza.game.kkk.fragment.MoreGameFragment;
import com.veldeza.game.kkk.fragment.PlayerPlatformFragment;
import com.veldeza.game.kkk.ui.ShareDialog;
import com.veldeza.game.kkk.ui.TipsDialog;
import com.veldeza.game.kkk.ui.VisitorLoginDialog;

import game.sdk.core.impl.util.MenuParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.FusionServer;
import testutil.Await;
import testutil.GameCallback;
import testutil.Host;

/** The KKK menu (the game's showMain), its pages and dialogs, and WeChat's answers to the app. */
@RunWith(RobolectricTestRunner.class)
public class KkkMenuTest {

    /**
     * A one-tab menu with id 3, used to open the more-games page directly without starting the
     * SDK.
     */
    private static final String MORE_GAMES_TAB = "[{\"id\":3,\"name\":\"更多游戏\"}]";

    /**
     * Records the SDK's calls to the game as "name:payload" strings; await(name) waits for such a
     * call and returns its payload.
     */
    private final GameCallback game = new GameCallback();
    private FusionServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = FusionServer.get();
        server.reset();
        WXAPIFactory.sent.clear();
        Tencent.shared.clear();
        // The channel is chosen before any activity is built or the SDK is started.
        Host.useChannel(KkkSdk.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JSONObject config() throws Exception {
        return Host.config("KkkSdk");
    }

    /** The game starts with this config: a new visitor logs in and puts off the real-name check. */
    private void start(JSONObject config) {
        // Order matters: the config must be on the server before init, initApplication runs before
        // initSdk, and each dialog only appears after the previous step, so shown waits for it
        // before the tap.
        server.setConfig("KkkSdk", config);
        CommonSDKManager.newInstance().initApplication(activity.getApplication());
        CommonSDKManager.newInstance().initSdk(activity, new CommonInitBean(), game);
        tap(shown(VisitorLoginDialog.class), "ll_visitor_login");
        tap(shown(RealNameTipsDialog.class), "btn_cancel");
        game.await("initFinish");
    }

    /** The game opens the menu. */
    private KkkMainActivity menu() {
        CommonSDKManager.newInstance().showMain(activity);
        // showMain only starts an intent from the activity; building that intent into a real
        // KkkMainActivity is what opens the menu.
        return open(shadowOf(activity).getNextStartedActivity());
    }

    /** The menu as the channel opens it, with these tabs. */
    private KkkMainActivity menu(String tabs) {
        // Only the first-row tabs come from the argument; the second row and the share menus are
        // left empty.
        return open(new Intent(activity, KkkMainActivity.class).putExtra("one_menus_key", tabs)
                .putExtra("two_menus_key", "[]").putExtra("share_menus_key", "[]"));
    }

    private static KkkMainActivity open(Intent intent) {
        KkkMainActivity menu = Robolectric.buildActivity(KkkMainActivity.class, intent).setup().get();
        // Runs what the menu posted while setting up, such as its first page, before a test looks
        // at it.
        ShadowLooper.idleMainLooper();
        return menu;
    }

    /** The window of the dialog of that type, once it shows. */
    private static View shown(Class<? extends Dialog> type) {
        // Dialogs open after asynchronous answers, so this waits until the latest dialog is of the
        // wanted type and is showing.
        Await.until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private View view(View root, String id) {
        return root.findViewById(ResourceUtil.getIdentifier(activity, "id", id));
    }

    private void tap(View root, String id) {
        view(root, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Tab strips, menu rows and galleries are tapped by child index, since their children are
     * built from JSON.
     */
    private static void tap(ViewGroup parent, int child) {
        parent.getChildAt(child).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Fragment page(KkkMainActivity menu) {
        // The current page is the fragment placed in the container view.
        return menu.getSupportFragmentManager().findFragmentById(ResourceUtil.getIdentifier(menu, "id", "container"));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Lets the main thread run and the lists lay out until the condition holds. */
    private static void until(BooleanSupplier condition) {
        Await.until(() -> {
            // Small 16 ms steps give RecyclerView layout passes and answered requests time to run
            // between checks.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void menuOpensWithTheInitsTabsAndSwitchesPages() throws Exception {
        start(config());
        KkkMainActivity menu = menu();
        ViewGroup tabs = (ViewGroup) view(root(menu), "ll_tab_parent");
        // The init config gives three tabs: index 0 is the player platform, 1 hot spots and 2 more
        // games.
        assertEquals(3, tabs.getChildCount());
        assertTrue(page(menu) instanceof PlayerPlatformFragment);
        tap(tabs, 1);
        assertTrue(page(menu) instanceof HotSpotFragment);
        tap(tabs, 2);
        assertTrue(page(menu) instanceof MoreGameFragment);

        tap(tabs, 0);
        // tv_follow opens a sub-page that shows the back bar, and back returns to the player
        // platform and hides the bar again.
        tap(page(menu).getView(), "tv_follow");
        assertEquals(View.VISIBLE, view(root(menu), "ll_back").getVisibility());
        tap(root(menu), "ll_back");
        assertTrue(page(menu) instanceof PlayerPlatformFragment);
        assertEquals(View.GONE, view(root(menu), "ll_back").getVisibility());

        // A long press on the title bar toasts the SDK version.
        view(root(menu), "rl_title_laout").performLongClick();
        assertEquals("SDK版本:v2.7.14", ShadowToast.getTextOfLatestToast());
        tap(root(menu), "ll_close");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void moreGamesLoadPageByPageAndOpenOrDownloadAGame() throws Exception {
        byte[] apk = "stand-in apk".getBytes("UTF-8");
        // A loopback HTTP server answers every request with the apk bytes, and the first
        // more-games entry's download_url is pointed at it.
        HttpServer files = Loopback.serve(exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        JSONObject config = config();
        config.getJSONObject("kkk_cfg").getJSONArray("more_games").getJSONObject(0)
                .put("download_url", Loopback.url(files, "/game.apk"));
        start(config);
        KkkMainActivity menu = menu();
        tap((ViewGroup) view(root(menu), "ll_tab_parent"), 2);
        RecyclerView list = (RecyclerView) view(page(menu).getView(), "recyclerview");
        // Page 1 and the footer; when the page is answered before the list is measured, its items have
        // no width yet and the footer, in view at once, asks for page 2 before any scroll.
        until(() -> list.getAdapter().getItemCount() >= 5);
        // Position 4 is the footer, and bringing it into view loads page 2, which gives 6 items;
        // the second game_list report must carry page 2.
        list.scrollToPosition(4);
        until(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(2, server.reports("kkk/game_list").get(1).getInt("page"));

        list.scrollToPosition(0);
        until(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Item 1 opens its detail with a gallery, whose first entry opens WebActivity with that
        // game's URL.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ViewGroup gallery = (ViewGroup) view(page(menu).getView(), "is_gallery");
        tap(gallery, 0);
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.game-portal.example/games/inn", web.getStringExtra("url"));

        // Item 0 is the entry whose download_url was pointed at the loopback server.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A second tap before the download reports anything starts no second download.
        gallery.getChildAt(0).performClick();
        gallery.getChildAt(0).performClick();
        // The second tap is refused with the toast saying a task is already running.
        assertEquals("检测到已经有线程正在进行中，请稍后再试!", ShadowToast.getTextOfLatestToast());
        // The download finishes off the main thread, so the test waits for the install intent
        // started from the application, whose data path must hold exactly the bytes served.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(Arrays.equals(apk, Files.readAllBytes(Paths.get(install.getData().getPath()))));
        files.stop(0);

        // After the last page, position 5 is the footer, which then shows the end-of-list text.
        list.scrollToPosition(5);
        until(() -> list.findViewHolderForAdapterPosition(5) != null);
        assertEquals("到头了!", text(view(list.findViewHolderForAdapterPosition(5).itemView, "tv_desc")));
    }

    @Test
    public void moreGamesShowNoDataOrNetworkError() throws Exception {
        JSONObject config = config();
        // An empty more_games array makes the page show its no-data view.
        server.setConfig("KkkSdk", config.put("kkk_cfg", config.getJSONObject("kkk_cfg").put("more_games", new JSONArray())));
        View empty = page(menu(MORE_GAMES_TAB)).getView();
        until(() -> view(empty, "ll_no_data").getVisibility() == View.VISIBLE);

        // No second setConfig follows: the test relies on the server reading the object given at
        // the earlier setConfig, so the missing key leads the next page to its network-error view.
        config.getJSONObject("kkk_cfg").remove("more_games");
        View failed = page(menu(MORE_GAMES_TAB)).getView();
        until(() -> view(failed, "ll_net_error").getVisibility() == View.VISIBLE);
    }

    @Test
    public void hotSpotsOpenTheirPagesOrShowNoData() throws Exception {
        start(config());
        KkkMainActivity menu = menu();
        tap((ViewGroup) view(root(menu), "ll_tab_parent"), 1);
        RecyclerView list = (RecyclerView) view(page(menu).getView(), "recyclerview");
        // Waits until item 1 is laid out; its title comes from the config's hot spots, and a tap
        // opens WebActivity with that item's URL.
        until(() -> list.findViewHolderForAdapterPosition(1) != null);
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("周末双倍金币活动开启", text(view(item, "tv_title")));
        item.performClick();
        Intent web = shadowOf(menu).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.game-portal.example/news/weekend", web.getStringExtra("url"));

        JSONObject config = config();
        // With an empty hot_spots array, a hot-spot tab opened directly shows no data.
        server.setConfig("KkkSdk", config.put("kkk_cfg", config.getJSONObject("kkk_cfg").put("hot_spots", new JSONArray())));
        View empty = page(menu("[{\"id\":2,\"name\":\"热点\"}]")).getView();
        until(() -> view(empty, "ll_no_data").getVisibility() == View.VISIBLE);
    }

    @Test
    public void forumEntryOpensTheTaptapForumOnlyOnTheTaptapChannel() throws Exception {
        // The static field is cleared so that a value left by another test cannot make the null
        // check pass.
        TapTapSdk.lastForum = null;
        start(config());
        ViewGroup twoMenus = (ViewGroup) view(page(menu()).getView(), "ll_two_menu");
        // The fourth second-row entry is the forum; until the channel meta-data says taptap, it
        // only toasts that the feature is unavailable.
        assertEquals("论坛", text(twoMenus.getChildAt(3)));
        tap(twoMenus, 3);
        assertEquals("该渠道功能暂未开放!", ShadowToast.getTextOfLatestToast());
        assertNull(TapTapSdk.lastForum);
        Host.setMetaData("CONSOLE_GAME_CHANNEL_NAME", "taptap");
        tap(twoMenus, 3);
        // After the meta-data is set, the same entry opens the forum with its id and portrait
        // orientation.
        assertEquals("tap3001/" + TapTapSdk.ORIENTATION_PORTRAIT, TapTapSdk.lastForum);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package so the SDK finds that app installed; the WeChat and QQ share paths
        // are driven only after this.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** WeChat's answer reaches the app's entry activity. */
    private WXPayEntryActivity answer(BaseResp resp) {
        // WXAPIFactory.answer builds the intent that carries resp to the app's entry activity, and
        // building that activity delivers it.
        return Robolectric.buildActivity(WXPayEntryActivity.class, WXAPIFactory.answer(activity, resp)).setup().get();
    }

    /** WeChat's answer of a pay (type 5) or share (2). */
    private static BaseResp resp(int type, int errCode) {
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    private JSONObject shareReport(int count) {
        // Share reports reach the server asynchronously, so this waits for exactly count of them
        // and returns the newest.
        Await.until(() -> server.reports("kkk/share_report").size() == count);
        return server.reports("kkk/share_report").get(count - 1);
    }

    @Test
    public void playerPlatformSharesToWechatAndQqAndExchangesGifts() throws Exception {
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        start(config());
        CommonRoleBean role = new CommonRoleBean();
        role.setRoleName("勇者");
        // Submitting a role first gives the shareSuccess payload a role name; the upload toast
        // marks it as done.
        Host.<KkkSdk>channel().submitRoleInfo(activity, role);
        Await.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        KkkMainActivity menu = menu();
        ViewGroup twoMenus = (ViewGroup) view(page(menu).getView(), "ll_two_menu");
        // The first second-row entry opens the gift TipsDialog, and its button stores the typed
        // code in the channel's extraData field, read here by reflection.
        tap(twoMenus, 0);
        View gift = shown(TipsDialog.class);
        ((TextView) view(gift, "et_gift_code")).setText("GIFT88");
        tap(gift, "btn_copy");
        assertEquals("GIFT88", ReflectionHelpers.getField(Host.channel(), "extraData"));

        tap(twoMenus, 2);
        shown(ShareDialog.class);
        View share = loaded();
        tap(share, "ll_wechat_share");
        // A friend share goes to the session scene with the title and URL from the config's share
        // content.
        SendMessageToWX.Req friends = (SendMessageToWX.Req) WXAPIFactory.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, friends.scene);
        assertEquals("一起来捡爸爸", friends.message.title);
        assertEquals("https://www.game-portal.example/share", ((WXWebpageObject) friends.message.mediaObject).webpageUrl);
        // An OK share answer finishes the entry activity, toasts success, passes the role name to
        // the game and is reported as share_type 1 with share_result 1.
        assertTrue(answer(resp(2, BaseResp.ErrCode.ERR_OK)).isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("勇者", new JSONObject(game.await("shareSuccess")).getString("roleName"));
        assertEquals("1/1", shareReport(1).getInt("share_type") + "/" + shareReport(1).getInt("share_result"));

        tap(share, "ll_wechat_friends_share");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.sent.get(1)).scene);
        // A failed timeline share is reported as type 2 with result 2.
        answer(resp(2, BaseResp.ErrCode.ERR_SENT_FAILED));
        assertEquals("2/2", shareReport(2).getInt("share_type") + "/" + shareReport(2).getInt("share_result"));
        // A failed share is no success, neither to the player nor to the game.
        assertFalse(ShadowToast.showedToast("微信朋友圈分享成功"));
        assertEquals(1, game.calls.stream().filter(call -> call.startsWith("shareSuccess:")).count());

        // The QQ share is recorded in Tencent.shared and reported as type 3 with result 1 without
        // any answer step, and it toasts success at once.
        tap(share, "ll_qq_share");
        assertEquals("一起来捡爸爸", Tencent.shared.get(0).getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals("3/1", shareReport(3).getInt("share_type") + "/" + shareReport(3).getInt("share_result"));
        assertEquals("QQ分享成功", ShadowToast.getTextOfLatestToast());
    }

    private View share(String menus) throws Exception {
        // Builds the dialog outside the menu: its content is requested before the parsed menus are
        // set and it is shown, then loaded waits for the answer.
        ShareDialog dialog = new ShareDialog(activity);
        dialog.loadShareContent();
        dialog.setMenus(MenuParser.parseShareMenus(new JSONArray(menus)));
        dialog.show();
        return loaded();
    }

    /** The shown share dialog, once its content request was answered. */
    private static View loaded() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either field being set means the content request has been answered, whether it succeeded
        // or failed; both are private and read by reflection.
        Await.until(() -> ReflectionHelpers.getField(dialog, "shareContent") != null
                || ReflectionHelpers.getField(dialog, "errorMessage") != null);
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void shareDialogWithoutMenusOrContent() throws Exception {
        install("com.tencent.mm");
        View none = share("[]");
        // With no share menus the dialog shows its no-choice text.
        assertEquals(View.VISIBLE, view(none, "tv_no_choice").getVisibility());

        JSONObject config = config();
        // Without share_content, a WeChat share tap toasts the missing-content failure and sends
        // nothing to WeChat.
        config.getJSONObject("kkk_cfg").remove("share_content");
        server.setConfig("KkkSdk", config);
        View dialog = share("[{\"id\":1,\"name\":\"微信好友\"}]");
        tap(dialog, "ll_wechat_share");
        assertEquals("分享失败：未配置分享内容", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.sent.isEmpty());
    }

    private View tips(int type) {
        TipsDialog dialog = new TipsDialog(activity);
        dialog.setType(type);
        dialog.show();
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void tipsDialogTypes() {
        // Type 1 is gift exchange: its own title, no logo and a plain confirm label on btn_copy.
        View exchange = tips(1);
        assertEquals(" · 兑换礼包 · ", text(view(exchange, "tv_title")));
        assertEquals(View.GONE, view(exchange, "iv_logo").getVisibility());
        assertEquals("确定", text(view(exchange, "btn_copy")));

        // Type 2 copies the typed code to the clipboard and toasts that it was copied.
        View received = tips(2);
        ((TextView) view(received, "et_gift_code")).setText("GIFT88");
        tap(received, "btn_copy");
        assertEquals("GIFT88", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("礼包已复制成功", ShadowToast.getTextOfLatestToast());

        // Type 4 shows text only, with neither the code field nor the button.
        View rules = tips(4);
        assertEquals(View.GONE, view(rules, "et_gift_code").getVisibility());
        assertEquals(View.GONE, view(rules, "btn_copy").getVisibility());

        // Type 5 says the player passed the real-name check, and its button toasts; type 6's
        // button toasts that the download starts.
        View realName = tips(5);
        assertEquals("您已通过实名验证", text(view(realName, "tv_desc")));
        tap(realName, "btn_copy");
        assertEquals("实名认证", ShadowToast.getTextOfLatestToast());
        tap(tips(6), "btn_copy");
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPayResultsAndAuthorisationBecomesABoundLogin() throws Exception {
        start(config());
        // Pay answers are type 5: OK finishes the entry activity and toasts completion, while an
        // error toasts its errStr as given.
        assertTrue(answer(resp(5, BaseResp.ErrCode.ERR_OK)).isFinishing());
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        BaseResp failed = resp(5, BaseResp.ErrCode.ERR_COMM);
        failed.errStr = "签名错误";
        answer(failed);
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        // A share answer with no share started sends no share report.
        answer(resp(2, BaseResp.ErrCode.ERR_OK));
        assertTrue(server.reports("kkk/share_report").isEmpty());

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(cancelled);
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());

        // Calls are cleared so that await returns the initFinish of the WeChat login, not the one
        // from start.
        game.calls.clear();
        // A successful authorisation logs in again, shows the real-name tips once more and ends in
        // initFinish with the WeChat user.
        answer(new SendAuth.Resp());
        tap(shown(RealNameTipsDialog.class), "btn_cancel");
        JSONObject data = new JSONObject(game.await("initFinish")).getJSONObject("data");
        assertEquals("wx_wxunion_standin_player", data.getString("user_id"));
        // Index 1 is the second login after the visitor login, and it carries bind type 2 and the
        // WeChat user name.
        JSONObject login = server.reports("user/login").get(1);
        assertEquals("2", login.getString("bind_type"));
        assertEquals("微信玩家", login.getString("bind_user"));
    }
}
