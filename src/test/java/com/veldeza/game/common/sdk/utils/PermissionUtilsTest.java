/*
 * Runs PermissionUtils.checkPermissions through Robolectric's permission handling. If every
 * dangerous permission is already granted, the callback fires once and no request is started.
 * Otherwise a request is started; on denial a dialog shows the given content, and its confirm
 * button asks again. answer() plays the system's part by reading the pending request intent and
 * returning granted or denied results. granted counts onGranted calls, so a test can tell "once"
 * from "never".
 */
package com.veldeza.game.common.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.widget.TextView;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * These three are registered as dangerous in setUp, and the denied test expects exactly these
     * three to be asked for.
     */
    private static final String[] DANGEROUS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Application app;
    private Activity activity;
    private int granted;
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            granted++;
        }
    };

    @Before
    public void setUp() {
        // Permission definitions are added to the application's package manager before the
        // activity is built, so every check in a test sees them.
        app = RuntimeEnvironment.getApplication();
        // Robolectric's package manager lacks the platform's permission definitions: add the
        // dangerous ones the manifest declares (INTERNET etc. stay unknown, i.e. not asked for).
        for (String name : DANGEROUS) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.packageName = "android";
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantedPermissionsCallBackAtOnce() throws Exception {
        shadowOf(app).grantPermissions(DANGEROUS);
        PermissionUtils.checkPermissions(activity, "权限申请", "需要权限", callback);
        // Runs anything checkPermissions posted to the main looper before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, granted);
        // Null means no permission request was started, since a request appears as a
        // started-for-result intent.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void deniedShowsDialogWhoseButtonAsksAgain() throws Exception {
        PermissionUtils.checkPermissions(activity, "权限申请", "需要权限", callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Denies all three, which must leave onGranted uncalled and show the explanation dialog.
        String[] asked = answer(false);
        assertEquals(3, asked.length);
        assertEquals(0, granted);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content is the third argument passed to checkPermissions.
        assertEquals("需要权限", ((TextView) dialog.findViewById(id("tv_content"))).getText().toString());

        // Confirm must dismiss the dialog and start a new request, which answer(true) then grants,
        // calling onGranted exactly once.
        dialog.findViewById(id("btn_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        answer(true);
        assertEquals(1, granted);
    }

    /** Answers the pending permission request as the system does; returns the names asked for. */
    private String[] answer(boolean grant) {
        // A permission request appears on the shadow activity as an intent started for result,
        // carrying the requested names under EXTRA_REQUEST_PERMISSIONS_NAMES.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so the grant branch only
        // needs to grant at the application level so later checks also pass.
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(app).grantPermissions(names);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // Delivers the result as the system would, with the names and per-name results, to the
        // activity's permission-result handling.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        shadowOf(Looper.getMainLooper()).idle();
        return names;
    }

    private int id(String name) {
        return ResourceUtil.getIdentifier(activity, "id", name);
    }
}
