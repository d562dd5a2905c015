// Stand-in for the Leidian game SDK (com.ld.sdk), which can't be had: written from the callers.
package com.ld.sdk.account.api;

/** The exit view's answer: code 0 the player leaves, any other code the player stays. */
public interface ExitCallBack {
    void onFinish(int code, String msg);
}
