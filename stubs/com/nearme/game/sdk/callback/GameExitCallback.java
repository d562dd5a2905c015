// Stand-in for the OPPO game SDK (com.nearme.game.sdk), which can't be had: written from the callers.
package com.nearme.game.sdk.callback;

/** Called when the player confirms the exit dialog. */
public interface GameExitCallback {
    void exitGame();
}
