// Stand-in for the 360 game SDK (com.qihoo.gamecenter.sdk), which can't be had: written from the callers.
package com.qihoo.gamecenter.sdk.common;

/** The answer of a 360 page: a JSON text. */
public interface IDispatcherCallback {

    void onFinished(String data);
}
