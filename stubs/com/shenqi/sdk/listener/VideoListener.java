package com.shenqi.sdk.listener;

/**
 * Stand-in for the ShenQi ad SDK's rewarded video callback (the vendor SDK can't be had).
 */
public interface VideoListener {

    void onVideoAdReady();

    void onVideoAdPlayComplete();

    void onVideoAdClose();

    void onVideoAdFailed(String error);

    void onVideoAdPlayFailed(String error);
}
