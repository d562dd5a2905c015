package com.samsung.interfaces.callback;

import java.util.Map;

/**
 * Stand-in for the Samsung pay SDK's sign-in callback (the vendor SDK can't be had).
 */
public interface ILoginResultCallback {

    void onSuccess(String signValue, Map<String, String> paramsMap);

    void onFaild(String errorCode, String msg);

    void onCanceled();
}
