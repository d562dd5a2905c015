package com.iapppay.alpha.interfaces.callback;

/**
 * Stand-in for the iAppPay SDK's payment callback (the vendor SDK can't be had): resultCode 0
 * paid (with the signed order as sign value), others not paid.
 */
public interface IPayResultCallback {

    void onPayResult(int resultCode, String signValue, String resultInfo);
}
