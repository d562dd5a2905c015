// Stand-in for the Guopan (com.flamingo.sdk.access) vendor SDK, which can't be had: only what the
// channel adapter calls, written from its callers.
package com.flamingo.sdk.access;

/** 0 paid, 4 cancelled by the player; other codes are failures. */
public class GPPayResult {

    public int mErrCode;

    @Override
    public String toString() {
        return "GPPayResult{mErrCode=" + mErrCode + "}";
    }
}
