package com.samsung.interfaces.callback;

/**
 * Stand-in for the Samsung pay SDK's payment callback (the vendor SDK can't be had): resultCode 0
 * paid, 2 cancelled, others failed.
 */
public interface IPayResultCallback {

    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
