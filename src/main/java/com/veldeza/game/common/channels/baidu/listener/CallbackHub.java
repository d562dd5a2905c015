package com.veldeza.game.common.channels.baidu.listener;

public class CallbackHub {
    private static class InstanceHolder {
        public static CallbackHub instance = new CallbackHub();
    }

    public static CallbackHub getInstance() {
        return InstanceHolder.instance;
    }

    private CallbackHub() {
    }

    private StringListener listener;
    /** A message dispatched before any listener was set: the splash runs before the channel exists. */
    private String pending;

    public void setListener(StringListener listener) {
        this.listener = listener;
        if (listener != null && pending != null) {
            String msg = pending;
            pending = null;
            listener.onResult(msg);
        }
    }

    public void dispatch(String msg) {
        if (listener != null) {
            listener.onResult(msg);
        } else {
            pending = msg;
        }
    }
}
