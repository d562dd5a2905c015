/*
 * Tests BaseSdk's shared steps: init with its permission continuation, the update check that runs
 * before login, and the real-name check that runs after it. setUp sets sdk.activity directly so
 * the dialogs can open without a full init. The realName callback writes each outcome into result
 * as indulgence/status/name/idCard or as fail:message, so one string comparison checks the whole
 * answer. Update tests give the check its settings through applyExtraConfig and pass a counter as
 * the login continuation. The counter shows when, and how often, login goes on.
 */
package com.veldeza.game.common.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import cn.draritro.tools.Loopback;

import com.sun.net.httpserver.HttpServer;
import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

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

/** BaseSdk's init, update check before login and real-name check after it. */
@RunWith(RobolectricTestRunner.class)
public class BaseSdkTest {

    private Activity activity;
    private final BaseSdk sdk = new BaseSdk();
    private final StringBuilder result = new StringBuilder();
    /**
     * For example, onSuccess(0, 1, name, id) leaves "0/1/name/id"; empty name and id leave
     * "1/0//".
     */
    private final AdCallback realName = new AdCallback() {
        @Override
        public void onSuccess(int indulgence, int status, String name, String idCard) {
            result.append(indulgence).append('/').append(status).append('/').append(name).append('/').append(idCard);
        }

        @Override
        public void onFail(String message) {
            result.append("fail:").append(message);
        }
    };

    @Before
    public void setUp() {
        FusionServer.get().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.activity = activity;
    }

    private int id(String name) {
        return ResourceUtil.getIdentifier(activity, "id", name);
    }

    @Test
    public void initKeepsTheGameAndContinuesOnceThePermissionsAreSettled() {
        GameCallback game = new GameCallback();
        CommonInitBean bean = new CommonInitBean();
        // An array cell lets the anonymous callback count calls; it reaches 1 during init, so the
        // continuation runs before init returns.
        final int[] granted = {0};
        sdk.init(activity, bean, game, new PermissionCallback() {
            @Override
            public void onGranted() {
                granted[0]++;
            }
        });
        assertEquals(1, granted[0]);
        assertEquals(activity, sdk.activity);
        assertEquals(game, sdk.apiCallBack);
        assertEquals(bean, sdk.initBean);
    }

    @Test
    public void realNameDialogRefusesEmptyAndBadInputAndVerifiesAGoodPair() throws Exception {
        // real_name_status 0 with real_name_type 1 first shows a prompt. Its confirm button opens
        // the input dialog that the rest of the test drives.
        sdk.checkRealName(new JSONObject().put("user_id", "c1").put("uuid", "u1")
                .put("real_name_status", 0).put("real_name_type", 1).toString(), realName);
        ShadowDialog.getLatestDialog().findViewById(id("btn_confirm")).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Empty fields are refused locally with a toast, before any request is sent.
        dialog.findViewById(id("btn_verification")).performClick();
        assertEquals("请输入正确的姓名和身份证!", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(id("et_real_name"))).setText("张三");
        ((EditText) dialog.findViewById(id("et_identity"))).setText("110105194912310021");
        // This pair is checked by the server and refused. The toast starts with the real-name
        // prefix, and the dialog stays open for another try.
        dialog.findViewById(id("btn_verification")).performClick();
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("实名认证："));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(id("et_identity"))).setText("11010519491231002X");
        // A pair that passes closes the dialog, answers the callback with the entered values, and
        // posts a user/real_name report carrying the uuid given in the JSON.
        dialog.findViewById(id("btn_verification")).performClick();
        Await.until(() -> result.length() > 0);
        assertEquals("0/1/张三/11010519491231002X", result.toString());
        assertFalse(dialog.isShowing());
        assertEquals("u1", FusionServer.get().reports("user/real_name").get(0).getString("common_user_id"));
    }

    @Test
    public void verifiedPlayerPassesAtOnceAndPuttingOffAnswersUnverified() throws Exception {
        // An already verified player passes at once with the values from the JSON and no dialog.
        sdk.checkRealName("{\"real_name_status\":1,\"is_indulgence\":0,\"real_name\":\"李四\",\"id_card\":\"x\"}", realName);
        assertEquals("0/1/李四/x", result.toString());
        assertNull(ShadowDialog.getLatestDialog());

        result.setLength(0);
        // Type 0 offers cancel; putting the check off answers indulgence 1 and status 0, with an
        // empty name and id card.
        sdk.checkRealName("{\"real_name_status\":0,\"real_name_type\":0}", realName);
        ShadowDialog.getLatestDialog().findViewById(id("btn_cancel")).performClick();
        assertEquals("1/0//", result.toString());

        result.setLength(0);
        // Input that is not JSON is answered through onFail.
        sdk.checkRealName("not json", realName);
        assertTrue(result.toString().startsWith("fail:"));
    }

    @Test
    public void updateDownloadsChecksTheSignAndInstalls() throws Exception {
        final byte[] apk = "a new version of the game".getBytes("UTF-8");
        // The MD5 is formatted as 32 hex digits with leading zeros. It is sent in upper case, and
        // the install still succeeds, so the sign is compared without regard to case.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        HttpServer files = Loopback.serve(exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        try {
            // Both storage permissions are granted before the update check runs.
            shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
            final int[] next = {0};
            sdk.applyExtraConfig(new JSONObject().put("update_cfg", new JSONObject()
                    .put("url", Loopback.url(files, "/game.apk")).put("sign", md5.toUpperCase())
                    .put("is_update", 0).put("title", "新版本").put("content", "修复问题")));
            // An update_cfg makes beforeLogin show the update dialog and hold the continuation, so
            // the counter stays at 0.
            sdk.beforeLogin(() -> next[0]++);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(0, next[0]);

            dialog.findViewById(id("btn_update")).performClick();
            // The install row appears once the download has finished.
            Await.until(() -> dialog.findViewById(id("ll_install")).isShown());
            dialog.findViewById(id("btn_install")).performClick();
            // Install starts a viewer for the APK mime type from the application context.
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());

            // With is_update 0 the later button is shown, and tapping it lets login continue
            // exactly once.
            dialog.findViewById(id("btn_later")).performClick();
            assertEquals(1, next[0]);
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void wrongSignIsRefusedAndNoUpdateGoesOnAtOnce() throws Exception {
        final int[] next = {0};
        // Without an update_cfg, beforeLogin continues at once and shows no dialog.
        sdk.beforeLogin(() -> next[0]++);
        assertEquals(1, next[0]);
        assertNull(ShadowDialog.getLatestDialog());

        java.io.File apk = new java.io.File(com.veldeza.game.common.sdk.config.AppConfig.downloadDir, "GameUpdate.apk");
        apk.getParentFile().mkdirs();
        // A file already in the download directory whose MD5 does not match the sign reaches the
        // install step without a download.
        java.nio.file.Files.write(apk.toPath(), "tampered".getBytes("UTF-8"));
        sdk.applyExtraConfig(new JSONObject().put("update_cfg", new JSONObject()
                .put("url", "http://127.0.0.1:1/game.apk").put("sign", "0123456789abcdef0123456789abcdef").put("is_update", 1)));
        sdk.beforeLogin(() -> next[0]++);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // is_update 1 makes the update mandatory, so the later button is hidden and login cannot
        // go on past the dialog.
        assertFalse(dialog.findViewById(id("btn_later")).isShown());
        dialog.findViewById(id("btn_install")).performClick();
        // On a sign mismatch the install step only toasts a damaged-package message and starts
        // nothing.
        assertEquals("包体损坏，无法安装，请退出重试!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
