// Stand-in for the OPPO game SDK (com.nearme.game.sdk), which can't be had: written from the callers.
package com.nearme.game.sdk.callback;

/** The answer of a game centre call. */
public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
