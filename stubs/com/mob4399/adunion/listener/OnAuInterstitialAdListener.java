package com.mob4399.adunion.listener;

/** Stand-in for the 4399 ad union interstitial listener, which can't be had. */
public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String msg);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
