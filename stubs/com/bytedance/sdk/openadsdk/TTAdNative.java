// Stand-in for the Pangle (bytedance openadsdk) ad SDK, which can't be had: written from the callers.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Loads reward videos: the ad loads at once (answered on the main thread) unless a test has called
 * {@link #failNextLoad}.
 */
public class TTAdNative {

    private static Integer errorCode;
    private static String errorMessage;

    /** For tests: the next load answers onError(code, message). */
    public static synchronized void failNextLoad(int code, String message) {
        errorCode = code;
        errorMessage = message;
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        final Integer code;
        final String message;
        synchronized (TTAdNative.class) {
            code = errorCode;
            message = errorMessage;
            errorCode = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code != null) {
                    listener.onError(code, message);
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
