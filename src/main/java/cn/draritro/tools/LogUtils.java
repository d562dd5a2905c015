/*
 * Wraps android.util.Log with one fixed tag, so all SDK output can be filtered together.
 */
package cn.draritro.tools;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogUtils {

    private static final String TAG = "ConsoleGameSdk";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
