package cn.sirius.nga.properties;

/**
 * Stand-in for the UC/NGA ad SDK: the listener of any ad request.
 */
public abstract class NGAdProperties {

    private NGAdListener listener;

    protected void listen(NGAdListener listener) {
        this.listener = listener;
    }

    public NGAdListener getListener() {
        return listener;
    }
}
