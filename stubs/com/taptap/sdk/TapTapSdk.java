// Stand-in for the TapTap SDK, which can't be had: written from KkkSdk's forum call.
package com.taptap.sdk;

import android.app.Activity;

import cn.draritro.tools.LogUtils;

/**
 * The forum is not opened here: the last request is kept ("appId/orientation") and logged.
 */
public class TapTapSdk {

    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    /** The last forum asked for, or null. */
    public static String lastForum;

    public static void openTapTapForum(Activity activity, String appId, int orientation) {
        lastForum = appId + "/" + orientation;
        LogUtils.d("TapTap论坛: " + lastForum);
    }
}
