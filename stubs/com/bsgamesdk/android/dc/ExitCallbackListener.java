// Stand-in for the Bilibili game SDK (com.bsgamesdk.android), which can't be had: written from the callers.
package com.bsgamesdk.android.dc;

/** Told when the data collection ends the game. */
public interface ExitCallbackListener {
    void onExit();
}
