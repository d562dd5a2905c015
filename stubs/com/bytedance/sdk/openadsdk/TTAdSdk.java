// Stand-in for the Pangle (bytedance openadsdk) ad SDK, which can't be had: written from the callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Entry point: init needs nothing here; the ad manager makes the ad loaders.
 */
public class TTAdSdk {

    public static void init(Context context, TTAdConfig adConfig) {
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
