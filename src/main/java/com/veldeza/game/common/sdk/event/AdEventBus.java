package com.veldeza.game.common.sdk.event;

import android.os.Handler;
import android.os.Looper;

/**
 * 广告事件总线：只保存一个当前监听，新的注册替换旧的；事件在主线程交给发出时的监听，没有监听时丢弃。
 */
public class AdEventBus {

    private static AdEventBus instance;
    /**
     * volatile so that posts on other threads see a listener registered on one thread.
     * register(null) clears it, and later posts are dropped.
     */
    private volatile AdEventListener listener;

    private AdEventBus() {
    }

    public static synchronized AdEventBus getInstance() {
        if (instance == null) {
            instance = new AdEventBus();
        }
        return instance;
    }

    public void register(AdEventListener listener) {
        this.listener = listener;
    }

    public void postError(final String msg) {
        // Read once into a local, so the event goes to the listener present at post time even if
        // another registers before the Runnable runs.
        final AdEventListener target = listener;
        if (target == null) {
            return;
        }
        // A fresh main-looper Handler per post lets callers post from any thread, even one without
        // a Looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(msg);
            }
        });
    }

    public void postSuccess(final String msg) {
        final AdEventListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onSuccess(msg);
            }
        });
    }
}
