// Stand-in for the Bilibili game SDK (com.bsgamesdk.android), which can't be had: written from the callers.
package com.bsgamesdk.android.callbacklistener;

/** Told when the signed-in account is no longer valid. */
public interface AccountCallBackListener {
    void onAccountInvalid();
}
