// Stand-in for the Leidian game SDK (com.ld.sdk), which can't be had: written from the callers.
package com.ld.sdk.account.api;

/** The init answer: code 0 means ready. */
public interface InitCallBack {
    void callback(int code, String msg);
}
