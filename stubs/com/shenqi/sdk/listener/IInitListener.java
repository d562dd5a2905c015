package com.shenqi.sdk.listener;

/**
 * Stand-in for the ShenQi ad SDK's init callback (the vendor SDK can't be had): code 0 initialised.
 */
public interface IInitListener {

    void onInit(int code, String msg);
}
