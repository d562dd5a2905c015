package com.xiaomi.gamecenter.sdk;

/** Stand-in of the Xiaomi online-game SDK's exit listener (spelt as the SDK spells it): 10001 quits. */
public interface OnExitListner {
    void onExit(int code);
}
