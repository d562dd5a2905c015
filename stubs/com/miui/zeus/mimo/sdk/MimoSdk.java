package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

/** Stand-in of the Mimo ad SDK's entry: init succeeds unless a test sets it to fail. */
public class MimoSdk {

    /** For tests: true makes the next inits fail. */
    public static boolean initFails;

    public static void init(Activity activity, String appId, String appKey, String appToken,
                            final IMimoSdkListener listener) {
        final boolean fails = initFails;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fails) {
                listener.onSdkInitFailed();
            } else {
                listener.onSdkInitSuccess();
            }
        });
    }
}
