// Stand-in for the Guopan (com.flamingo.sdk.access) vendor SDK, which can't be had: only what the
// channel adapter calls, written from its callers.
package com.flamingo.sdk.access;

/** 0 OK, 1 network error, 2 config error, 3 needs update. */
public class GPSDKInitResult {

    public int mInitErrCode;
}
