package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Stand-in for the UC/NGA ad SDK: a native (general) ad request; params hold "appId", "posId" and
 * "adType".
 */
public class NGAGeneralProperties extends NGAdProperties {

    /**
     * This stub keeps neither the activity, the container nor the params, unlike the SDK's
     * request.
     */
    public NGAGeneralProperties(Activity activity, ViewGroup container, Map<String, Object> params) {
    }

    public void setListener(NGAGeneralListener listener) {
        listen(listener);
    }
}
