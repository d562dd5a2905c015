package com.mob4399.adunion.listener;

/** Stand-in for the 4399 ad union init listener, which can't be had. */
public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String msg);
}
