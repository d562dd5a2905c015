// Stand-in for the OPPO ad SDK (com.opos.mobad), which can't be had: written from the callers.
package com.opos.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.IRewardVideoAdListener;
import com.opos.mobad.api.params.NativeAdError;
import com.opos.mobad.api.params.RewardVideoAdParams;

/** A rewarded video: it loads (answered on the main thread), plays to the end and rewards. */
public class RewardVideoAd {

    private final IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Activity activity, String slotId, IRewardVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The params, and so their fetch timeout, are ignored by this stub.
     */
    public void loadAd(RewardVideoAdParams params) {
        final NativeAdError error = MobAdManager.takeLoadError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onAdFailed(error.code, error.msg);
            } else {
                ready = true;
                listener.onAdSuccess();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward();
        // The play time is fixed at 30000 whatever happened, unlike the real SDK, which reports
        // how long the video played.
        listener.onVideoPlayClose(30000);
    }

    public void destroyAd() {
        ready = false;
    }
}
