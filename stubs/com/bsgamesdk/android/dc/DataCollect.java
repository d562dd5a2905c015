// Stand-in for the Bilibili game SDK (com.bsgamesdk.android), which can't be had: written from the callers.
package com.bsgamesdk.android.dc;

import android.app.Activity;

import com.android.data.sdk.domain.model.DataParamsModel;

/**
 * The SDK's data collection. It keeps only the state the game last told it: "started" after
 * dCInit, then "online", "offline" or "destroyed".
 */
public class DataCollect {

    private static final DataCollect INSTANCE = new DataCollect();

    public String state;

    public static DataCollect getInstance() {
        return INSTANCE;
    }

    public void dCInit(Activity activity, DataParamsModel params, String appKey, ExitCallbackListener listener) {
        state = "started";
    }

    public void appOnline(Activity activity) {
        state = "online";
    }

    public void appOffline(Activity activity) {
        state = "offline";
    }

    public void appDestroy(Activity activity) {
        state = "destroyed";
    }
}
