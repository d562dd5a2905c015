package com.lenovo.lsf.gamesdk;

/**
 * Stand-in for the Lenovo game SDK's payment callback (the vendor SDK can't be had): 1001 paid,
 * 1003 cancelled, others failed.
 */
public interface IPayResult {

    void onPayResult(int resultCode, String signValue, String resultInfo);
}
