package com.huawei.android.hms.agent.game.handler;

/** Stand-in for the HMS agent's callback of saving the player's role. */
public interface SaveInfoHandler {

    void onResult(int retCode);
}
