/*
 * The activity and ad id are ignored and no video is shown; playVideoAd reports failure at once,
 * on the caller's thread, when nothing is ready.
 */
package com.shenqi.sqsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.shenqi.sdk.listener.VideoListener;

/**
 * Stand-in for the ShenQi rewarded video (the vendor SDK can't be had): fetching loads it, and a
 * loaded video plays to the end and closes, each step posted to the main thread, unless a test
 * sets a load error.
 */
public class SQVideo {

    /** For tests: a non-null text makes loading fail with it. */
    public static String loadError;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoListener listener;
    private boolean ready;
    /** True once destroyed. */
    public boolean destroyed;

    public SQVideo(Activity activity, String adId, VideoListener listener) {
        this.listener = listener;
    }

    public void fetcgedVideo() {
        final String error = loadError;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onVideoAdFailed(error);
                } else {
                    ready = true;
                    listener.onVideoAdReady();
                }
            }
        });
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void playVideoAd(Activity activity) {
        if (!ready || destroyed) {
            listener.onVideoAdPlayFailed("视频未就绪");
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdPlayComplete();
                listener.onVideoAdClose();
            }
        });
    }

    public void onDestory() {
        destroyed = true;
    }
}
