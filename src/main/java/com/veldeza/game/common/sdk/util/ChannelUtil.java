/*
 * Reads the application's meta-data bundle from the package manager on every call, with no
 * caching, and returns one entry as text or as a boolean. Both readers go through metaData, which
 * gives null when the package lookup fails or the manifest declares no meta-data. Callers
 * therefore get null or false for a missing key and never an exception.
 */
package com.veldeza.game.common.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.draritro.tools.LogUtils;

/**
 * Reads the application's manifest meta-data (channel, server address and key, vendor ids).
 */
public class ChannelUtil {

    /**
     * The value as text (aapt keeps numbers as numbers), or null when the key is missing.
     */
    public static String getMetaData(Context context, String key) {
        Bundle metaData = metaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        // String.valueOf turns a stored integer such as 5 into "5".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * False when the key is missing or not a boolean.
     */
    public static boolean getBoolean(Context context, String key) {
        Bundle metaData = metaData(context);
        // Bundle.getBoolean gives false both for an absent key and for a value of another type.
        return metaData != null && metaData.getBoolean(key);
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }
        return null;
    }
}
