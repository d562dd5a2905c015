package com.miui.zeus.mimo.sdk.listener;

/** Stand-in of the Mimo ad SDK's rewarded video listener. */
public interface MimoRewardVideoListener extends MimoAdListener {
    void onVideoComplete();

    void onVideoPause();

    void onVideoStart();
}
