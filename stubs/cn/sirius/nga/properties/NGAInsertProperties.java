package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the UC/NGA ad SDK: an interstitial request (the container may be null).
 */
public class NGAInsertProperties extends NGAdProperties {

    /**
     * The arguments are dropped here, unlike the SDK's request, which uses them to load the ad.
     */
    public NGAInsertProperties(Activity activity, String appId, String posId, ViewGroup container) {
    }

    public void setListener(NGAInsertListener listener) {
        listen(listener);
    }
}
