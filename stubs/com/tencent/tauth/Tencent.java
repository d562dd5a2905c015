// Stand-in for Tencent QQ Connect, which can't be had: only the members the SDK calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * QQ itself is not here: a login succeeds at once with a stand-in account of the app id, a share
 * is kept (oldest first) and answered complete. Nothing comes back through activity results.
 */
public class Tencent {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The shares sent to QQ. */
    public static final List<Bundle> shared = Collections.synchronizedList(new ArrayList<Bundle>());

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** QQ counts as installed when the package manager knows com.tencent.mobileqq. */
    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * QQ is not opened and the scope is ignored: a fixed account is posted to the main thread
     * instead of QQ's authorisation.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0).put("openid", "qq" + appId + "user").put("access_token", "qqtoken" + appId)
                    .put("expires_in", 7776000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        MAIN.post(() -> listener.onComplete(answer));
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        shared.add(params);
        MAIN.post(() -> listener.onComplete(new JSONObject()));
    }

    /**
     * Always false here, and the listener never hears anything, unlike Tencent's SDK, which passes
     * on the result.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
