package com.shenqi.sqsdk;

import android.app.Activity;

import com.shenqi.sdk.listener.IInitListener;

/**
 * Stand-in for the ShenQi ad SDK's init (the vendor SDK can't be had): it succeeds for a
 * non-empty app id unless a test sets an error code.
 */
public class SQInit {

    /** For tests: a non-zero code makes the next inits fail with it. */
    public static int initCode;

    public static void Init(Activity activity, String appId, IInitListener listener) {
        if (initCode != 0) {
            listener.onInit(initCode, "初始化失败");
        } else if (appId == null || appId.isEmpty()) {
            listener.onInit(-1, "app id为空");
        } else {
            listener.onInit(0, "ok");
        }
    }
}
