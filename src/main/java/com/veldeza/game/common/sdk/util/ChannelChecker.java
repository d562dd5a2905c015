/*
 * Throttles actions across the app with one static Handler on the main looper, where a pending
 * delayed message means the window is still open.
 */
package com.veldeza.game.common.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 全局防重复点击：一次放行后，窗口期内的再次调用都被拦截（调用方直接丢弃该操作）。
 * 窗口期由主线程上的一条延时消息计时，消息执行后窗口结束。
 */
public class ChannelChecker {

    /** 窗口期（毫秒） */
    private static final long INTERVAL = 1000;
    private static final int WHAT_WINDOW = 1;
    private static Handler handler;

    /**
     * @return true 表示距上次放行不足窗口期，本次操作应被丢弃；第一次调用返回 false
     */
    public static synchronized boolean isBlocked() {
        // Created lazily and bound to the main looper, so callers on any thread check the same
        // queue.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (handler.hasMessages(WHAT_WINDOW)) {
            return true;
        }
        // For example, calls at 0 ms, 400 ms and 1200 ms return false, true and false, because the
        // message queued at 0 ms leaves at 1000 ms.
        handler.sendEmptyMessageDelayed(WHAT_WINDOW, INTERVAL);
        return false;
    }
}
