// Stand-in for the Leidian game SDK (com.ld.sdk), which can't be had: written from the callers.
package com.ld.sdk.account.api;

/** The login view's answer: code 0 signed in (uid, timestamp, sign), 2 the player switches account. */
public interface LoginCallBack {
    void callback(int code, String uid, String timestamp, String sign, String desc);
}
