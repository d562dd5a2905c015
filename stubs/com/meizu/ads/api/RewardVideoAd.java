package com.meizu.ads.api;

import android.app.Activity;

/**
 * Stand-in of the Meizu rewarded video: loaded when made, it plays to the end and rewards,
 * unless a test sets a load error.
 */
public class RewardVideoAd {

    public interface RewardVideoAdListener {
        void onAdLoaded();
        void onAdLoadFailed(int errorCode, String errorMessage);
        void onAdShow(String slotId);
        void onAdError(String slotId, int errorCode, String errorMessage);
        void onAdClick(String slotId);
        void onAdClose(String slotId);
        void onReward();
    }

    /** For tests: a non-null text makes loading fail with it. */
    public static String loadError;

    private final RewardVideoAdListener listener;
    private final boolean loaded;

    public RewardVideoAd(Activity activity, RewardVideoAdListener listener) {
        this.listener = listener;
        loaded = loadError == null;
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdLoadFailed(-1, loadError);
        }
    }

    public boolean isReady(String slotId) {
        return loaded;
    }

    public void showAd(Activity activity, String slotId) {
        // No video plays: show, reward and close all come inside this call, whereas a real
        // rewarded video reports them as it plays.
        listener.onAdShow(slotId);
        listener.onReward();
        listener.onAdClose(slotId);
    }
}
