// Stand-in for the OPPO ad SDK (com.opos.mobad), which can't be had: written from the callers.
package com.opos.mobad.api;

import android.app.Activity;

import com.opos.mobad.api.params.NativeAdError;

/**
 * The ad SDK's entry: init has nothing to set up here. Ads load, show and play to the end unless a
 * test has called {@link #failNextLoad}.
 */
public class MobAdManager {

    private static final MobAdManager INSTANCE = new MobAdManager();
    private static NativeAdError nextError;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, InitParams params) {
    }

    /** For tests: the next load of any ad fails with this code and message. */
    public static synchronized void failNextLoad(int code, String message) {
        nextError = new NativeAdError(code, message);
    }

    /** The error the next load answers with (taken once), or null when it loads. */
    public static synchronized NativeAdError takeLoadError() {
        NativeAdError error = nextError;
        nextError = null;
        return error;
    }
}
