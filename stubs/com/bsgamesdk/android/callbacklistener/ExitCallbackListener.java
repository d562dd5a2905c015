// Stand-in for the Bilibili game SDK (com.bsgamesdk.android), which can't be had: written from the callers.
package com.bsgamesdk.android.callbacklistener;

/** Told when the player leaves the game through the SDK. */
public interface ExitCallbackListener {
    void onExit();
}
