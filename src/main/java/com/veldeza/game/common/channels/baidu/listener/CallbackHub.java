/*
 * Process-wide relay that holds one StringListener and the last string dispatched, so a listener
 * set after a dispatch still receives that string once.
 */
package com.veldeza.game.common.channels.baidu.listener;

public class CallbackHub {
    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * once, lazily.
     */
    private static class InstanceHolder {
        public static CallbackHub instance = new CallbackHub();
    }

    public static CallbackHub getInstance() {
        return InstanceHolder.instance;
    }

    private CallbackHub() {
    }

    private StringListener listener;
    /**
     * The last message dispatched, given to each listener set afterwards: the splash runs before
     * the channel exists, and on a second launch before the new channel replaces the old one's.
     */
    private String last;

    public void setListener(StringListener listener) {
        this.listener = listener;
        if (listener != null && last != null) {
            listener.onResult(last);
        }
    }

    public void dispatch(String msg) {
        // Recorded even with no listener set; each dispatch overwrites it.
        last = msg;
        if (listener != null) {
            listener.onResult(msg);
        }
    }
}
