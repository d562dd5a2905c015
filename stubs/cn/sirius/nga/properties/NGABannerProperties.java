package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the UC/NGA ad SDK: a banner request.
 */
public class NGABannerProperties extends NGAdProperties {

    /**
     * Every argument is dropped in this stub, unlike the SDK's request, which carries them into
     * the ad load.
     */
    public NGABannerProperties(Activity activity, String appId, String posId, ViewGroup container) {
    }

    public void setListener(NGABannerListener listener) {
        listen(listener);
    }
}
