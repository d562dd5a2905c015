package com.baidu.gamesdk;

/**
 * Stand-in for the Baidu online-game SDK's exit callback.
 */
public interface OnGameExitListener {

    void onGameExit();
}
