// Stand-in for the OPPO ad SDK (com.opos.mobad), which can't be had: written from the callers.
package com.opos.mobad.api.listener;

/** Events of a banner ad. */
public interface IBannerAdListener {
    void onAdFailed(int code, String message);

    void onAdFailed(String message);

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
