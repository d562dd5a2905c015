// Stand-in for the GDT (Tencent com.qq.e) ad SDK, which can't be had: written from the callers.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

/**
 * One reward video: it loads at once (valid for 30 minutes) unless a test has called
 * {@link #failNextLoad}; shown once, it plays to the end, rewards and closes. The listener hears on
 * the main thread.
 */
public class RewardVideoAD {

    private static final long VALID_MILLIS = 30 * 60 * 1000;
    private static AdError nextError;

    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shown;
    private long expireTimestamp;

    /** For tests: the next load answers onError with this code and message. */
    public static synchronized void failNextLoad(int code, String message) {
        nextError = new AdError(code, message);
    }

    /**
     * The context, app id and ad id are ignored, and nothing is fetched from the network.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error;
        synchronized (RewardVideoAD.class) {
            error = nextError;
            nextError = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                    return;
                }
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        // Nothing is put on screen and no click is reported: the five callbacks run back to back
        // in one posted task.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onReward();
                listener.onVideoComplete();
                listener.onADClose();
            }
        });
    }
}
