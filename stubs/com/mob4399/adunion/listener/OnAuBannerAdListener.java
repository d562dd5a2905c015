package com.mob4399.adunion.listener;

import android.view.View;

/** Stand-in for the 4399 ad union banner listener, which can't be had. */
public interface OnAuBannerAdListener {
    void onBannerLoaded(View view);

    void onBannerFailed(String msg);

    void onBannerClosed();

    void onBannerClicked();
}
