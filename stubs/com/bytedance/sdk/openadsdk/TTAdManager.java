// Stand-in for the Pangle (bytedance openadsdk) ad SDK, which can't be had: written from the callers.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Makes ad loaders; asks for no permission.
 */
public class TTAdManager {

    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
