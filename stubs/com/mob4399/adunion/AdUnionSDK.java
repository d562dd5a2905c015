package com.mob4399.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mob4399.adunion.listener.OnAuInitListener;

/**
 * Stand-in for the 4399 ad union SDK, which can't be had. Init succeeds; ads load, play to the end
 * and reward, on the main thread, unless a test called {@link #failNext(String)}.
 */
public class AdUnionSDK {

    private static String error;

    public static void init(Activity activity, String appId, final OnAuInitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSucceed();
            }
        });
    }

    /** The next ad fails to load with this message (for tests). */
    public static void failNext(String message) {
        error = message;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The error set for this load, or null; it is used up. */
    static String takeError() {
        String message = error;
        error = null;
        return message;
    }
}
