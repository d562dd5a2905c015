/*
 * Wraps one Toast built in makeText; setGravity and show pass straight through to it, so a caller
 * sets the position first and then calls show on the same instance.
 */
package com.veldeza.game.common.sdk.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * SDK统一的Toast，包装 {@link Toast}。
 */
public class ToastUtil {

    private final Toast toast;

    private ToastUtil(Toast toast) {
        this.toast = toast;
    }

    /**
     * @param duration {@link Toast#LENGTH_SHORT}(0) 或 {@link Toast#LENGTH_LONG}(1)
     */
    public static ToastUtil makeText(Context context, CharSequence text, int duration) {
        return new ToastUtil(Toast.makeText(context, text, duration));
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
