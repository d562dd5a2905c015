package com.xiaomi.gamecenter.sdk;

/** Stand-in of the Xiaomi online-game SDK's pay listener: 0 paid, -18004 cancelled, -18003 failed. */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
