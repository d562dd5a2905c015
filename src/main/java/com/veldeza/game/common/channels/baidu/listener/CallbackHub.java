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

    public void setListener(StringListener listener) {
        this.listener = listener;
    }

    public void dispatch(String msg) {
        if (listener != null) {
            listener.onResult(msg);
        }
    }
}
