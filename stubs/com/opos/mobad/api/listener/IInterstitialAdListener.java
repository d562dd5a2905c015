// Stand-in for the OPPO ad SDK (com.opos.mobad), which can't be had: written from the callers.
package com.opos.mobad.api.listener;

/** Events of an interstitial ad. */
public interface IInterstitialAdListener {
    void onAdReady();

    void onAdFailed(String message);

    void onAdFailed(int code, String message);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
