package com.veldeza.game.common.sdk.config;

/**
 * Settings shared by the SDK's screens.
 */
public class AppConfig {

    /** Where downloaded apks are kept, ending with a separator. */
    public static String downloadDir = android.os.Environment.getExternalStorageDirectory().getPath()
            + "/KkkConsoleGame/Download/";
}
