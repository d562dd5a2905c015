package com.meizu.gamesdk.model.callback;

/** Stand-in of the Meizu game SDK's exit listener: 1 means the player leaves. */
public interface MzExitListener {
    void callback(int code, String msg);
}
