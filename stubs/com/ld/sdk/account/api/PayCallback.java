// Stand-in for the Leidian game SDK (com.ld.sdk), which can't be had: written from the callers.
package com.ld.sdk.account.api;

/** The charge view's answer: code 0 paid, any other code not paid; desc is the SDK's message. */
public interface PayCallback {
    void callback(int code, String uid, String timestamp, String sign, String desc);
}
