// Stand-in for the OPPO ad SDK (com.opos.mobad), which can't be had: written from the callers.
package com.opos.mobad.api.listener;

/** Events of a rewarded video; onReward grants the reward. */
public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String message);

    void onAdFailed(int code, String message);

    void onAdClick(long downloadId);

    void onReward(Object... objects);

    void onLandingPageOpen();

    void onLandingPageClose();

    void onVideoPlayStart();

    void onVideoPlayError(String errorMsg);

    void onVideoPlayComplete();

    void onVideoPlayClose(long playTime);
}
