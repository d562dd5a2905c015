package com.duoku.alone.ssp.listener;

/**
 * Stand-in for the DuoKu ad SDK's video callback.
 */
public interface CallBackListener {

    void onReady();

    void onClick(int action);

    void onFailMsg(String msg);

    void onComplete();
}
