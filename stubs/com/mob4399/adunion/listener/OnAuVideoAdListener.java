package com.mob4399.adunion.listener;

/** Stand-in for the 4399 ad union rewarded video listener, which can't be had. */
public interface OnAuVideoAdListener {
    void onVideoAdClicked();

    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdClosed();

    void onVideoAdFailed(String msg);

    void onVideoAdComplete();
}
