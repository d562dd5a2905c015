/*
 * Asks for the dangerous runtime permissions the app still lacks. A retained Fragment with no view
 * is added to the activity to make the request and receive the result. checkPermissions takes
 * every permission from the manifest and passes it on to requestPermissions, which calls onGranted
 * at once when nothing is missing. Otherwise the fragment asks the system, removes itself when the
 * result arrives and checks the list again. It then either calls onGranted or shows a
 * MessageDialog whose confirm button starts the whole cycle over. That dialog cannot be cancelled,
 * so confirm is the only way out of it.
 */
package com.veldeza.game.common.sdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.ui.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：只申请尚未授予的危险权限，全部授予后回调 onGranted；
 * 有权限被拒绝时弹出 title/msg 提示框，点击确定再次申请。
 * 申请结果由一个不可见的 Fragment 接收，调用方的 Activity 无需转发 onRequestPermissionsResult。
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "console_game_permission";
    /**
     * The result handler ignores this code and the result arrays and checks the permissions
     * itself.
     */
    private static final int REQUEST_CODE = 1001;

    /**
     * 申请应用在清单中声明的全部危险权限。
     */
    public static void checkPermissions(Activity activity, String title, String msg, PermissionCallback callback)
            throws PackageManager.NameNotFoundException {
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest declares none, and the empty array then
        // leads straight to onGranted.
        String[] permissions = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        requestPermissions(activity, permissions, title, msg, callback);
    }

    /**
     * @param context 所在的 Activity（或包着它的 Context）
     */
    public static void requestPermissions(Context context, String[] permissions, String title, String msg,
                                          PermissionCallback callback) {
        // Only dangerous permissions that are not granted go further; normal ones are granted at
        // install and would never show a prompt.
        String[] denied = getDenied(context, permissions);
        if (denied.length == 0) {
            callback.onGranted();
            return;
        }
        Activity activity = findActivity(context);
        // Without an activity the callback is never called, neither onGranted nor a retry.
        if (activity == null) {
            LogUtils.e("申请权限需要Activity：" + context);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = denied;
        fragment.title = title;
        fragment.msg = msg;
        fragment.callback = callback;
        // Allowing state loss lets this run even after the activity has saved its state; the
        // fragment has no view, so adding it with a tag is enough.
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** 尚未授予的危险权限；6.0以下安装时即已授予 */
    private static String[] getDenied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        // Below Android 6.0 every permission counts as granted, so the loop below never runs
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new String[0];
        }
        PackageManager pm = context.getPackageManager();
        for (String permission : permissions) {
            // Because of the short-circuit, isDangerous is looked up only for permissions that are
            // not yet granted.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && isDangerous(pm, permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            PermissionInfo info = pm.getPermissionInfo(permission, 0);
            // The mask removes flag bits added to the level, so only the base protection level is
            // compared.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown permission name counts as not dangerous, so it is never requested.
            return false;
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps layers of wrappers until an Activity shows up; an application context ends with
        // a non-wrapper base and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 不可见的 Fragment：添加后申请权限，收到结果后移除自身。
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Set directly by requestPermissions before the fragment is added, not passed as
         * arguments, so they live only in this instance.
         */
        String[] permissions;
        String title, msg;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this same instance, fields included, through a configuration change that
            // happens while the system prompt is open.
            setRetainInstance(true);
            // The request starts as soon as the fragment is created, so the fields must be filled
            // before the fragment is added.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            // The activity is captured before removal, so the recheck and the dialog can still use
            // it.
            final Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Checks with the system again instead of reading grantResults, so after a partial
            // grant only the permissions still missing are asked for again.
            if (getDenied(activity, permissions).length == 0) {
                callback.onGranted();
                return;
            }
            MessageDialog dialog = new MessageDialog(activity, title, msg);
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back through requestPermissions, which filters the list again, then
                    // adds a new fragment or calls onGranted if everything has been granted in the
                    // meantime.
                    PermissionUtils.requestPermissions(activity, permissions, title, msg, callback);
                }
            });
            dialog.show();
        }
    }
}
