// Stand-in for the 360 ad SDK (com.ak.torch), which can't be had: written from the callers.
package com.ak.torch.base.listener;

/** Hears a banner or interstitial ad. */
public interface TorchAdViewLoaderListener {

    void onAdLoadSuccess(String info);

    void onAdLoadFailed(int errCode, String errMsg);

    void onAdClose();

    void onAdShow();

    void onAdClick();
}
