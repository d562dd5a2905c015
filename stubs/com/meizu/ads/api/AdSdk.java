package com.meizu.ads.api;

import android.app.Application;

/** Stand-in of the Meizu ad SDK's entry: init succeeds unless a test sets an error. */
public class AdSdk {

    public interface SdkInitCallback {
        void onSuccess();

        void onError(String msg);
    }

    /** For tests: a non-null text makes init fail with it. */
    public static String initError;

    public static void init(Application application, String appId, SdkInitCallback callback) {
        if (initError == null) {
            callback.onSuccess();
        } else {
            callback.onError(initError);
        }
    }

    public static void release() {
    }
}
