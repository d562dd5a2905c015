// Stand-in for the Leidian game SDK (com.ld.sdk), which can't be had: written from the callers.
package com.ld.sdk.account.api;

/** The answer to a role entering the game. */
public interface EntryCallback {
    void callback(int code, String msg);
}
