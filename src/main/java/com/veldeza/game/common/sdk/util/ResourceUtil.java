/*
 * Wraps getIdentifier with the running package's name, so resources are found by name in whatever
 * app hosts this code.
 */
package com.veldeza.game.common.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源id（布局、控件、图片等），SDK打进不同包名的应用时不依赖R类。
 */
public class ResourceUtil {

    /**
     * @param type 资源类型，如 "layout"、"id"、"drawable"、"string"
     * @param name 资源名称
     * @return 资源id，找不到时为0
     */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
