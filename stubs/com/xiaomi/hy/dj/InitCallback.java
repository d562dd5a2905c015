package com.xiaomi.hy.dj;

/** Stand-in of the Xiaomi standalone (HyDJ) SDK's init callback. */
public interface InitCallback {
    void onInitCompleted();

    void onInitFail(String message);
}
