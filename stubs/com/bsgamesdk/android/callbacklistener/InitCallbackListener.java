// Stand-in for the Bilibili game SDK (com.bsgamesdk.android), which can't be had: written from the callers.
package com.bsgamesdk.android.callbacklistener;

/** The answer of BSGameSdk.initialize. */
public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}
