package cn.sirius.nga.properties;

import android.app.Activity;

/**
 * Stand-in for the UC/NGA ad SDK: a reward video request.
 */
public class NGAVideoProperties extends NGAdProperties {

    /**
     * All three arguments are dropped in this stub, unlike the SDK's request.
     */
    public NGAVideoProperties(Activity activity, String appId, String posId) {
    }

    public void setListener(NGAVideoListener listener) {
        listen(listener);
    }
}
