// Stand-in for the Guopan (com.flamingo.sdk.access) vendor SDK, which can't be had: only what the
// channel adapter calls, written from its callers.
package com.flamingo.sdk.access;

import android.app.Activity;

/** Hands out the stand-in api ({@link GPApiStandIn#get()}). */
public class GPApiFactory {

    public static IGPApi getGPApi() {
        return GPApiStandIn.get();
    }

    /** The api is handed over at once, before the caller goes on. */
    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(GPApiStandIn.get());
    }
}
