// Stand-in for the 360 ad SDK (com.ak.torch), which can't be had: written from the callers.
package com.ak.torch.base.listener;

/** Hears a rewarded video; onAdClose(true) grants the reward. */
public interface TorchAdRewordLoaderListener {

    void onAdLoadSuccess(String info);

    void onAdLoadFailed(int errCode, String errMsg);

    void onAdClose(boolean rewarded);

    void onAdShow();

    void onAdVideoPlay();

    void onAdVideoStop();

    void onAdClick();
}
