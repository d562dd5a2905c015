package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

/** Stand-in for the HMS agent's game-login callback: resultCode 0 with the player's data. */
public interface LoginHandler {

    void onResult(int resultCode, GameUserData data);
}
