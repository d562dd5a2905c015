package com.duoku.alone.ssp.listener;

/**
 * Stand-in for the DuoKu ad SDK's init callback (code 0 is success).
 */
public interface InitListener {

    void onBack(int code, String msg);
}
