// Stand-in for the Guopan (com.flamingo.sdk.access) vendor SDK, which can't be had: only what the
// channel adapter calls, written from its callers.
package com.flamingo.sdk.access;

/** 1 the player confirms the exit; other values keep the game running. */
public class GPExitResult {

    public int mResultCode;
}
