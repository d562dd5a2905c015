package com.xiaomi.hy.dj;

/** Stand-in of the Xiaomi standalone (HyDJ) SDK's pay callback. */
public interface PayResultCallback {
    void onError(int code, String msg);

    void onSuccess(String orderInfo);
}
