// Stand-in for the Bilibili game SDK (com.bsgamesdk.android), which can't be had: written from the callers.
package com.bsgamesdk.android.callbacklistener;

/** The payment answer: paid (the SDK's order id, the game's order id), failed or an error. */
public interface OrderCallbackListener {
    void onSuccess(String bsgOrderId, String cpOrderId);

    void onFailed(String cpOrderId, BSGameSdkError error);

    void onError(String cpOrderId, BSGameSdkError error);
}
