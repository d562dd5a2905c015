package com.duoku.alone.ssp.listener;

/**
 * Stand-in for the DuoKu ad SDK's banner and interstitial callback.
 */
public interface TimeOutListener {

    void onSuccess(String msg);

    void onFailed(int code);

    void onClick(int action);
}
