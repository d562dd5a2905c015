package com.duoku.platform.single;

/**
 * Stand-in for the Baidu single-player platform's settings: the SDK mode.
 */
public class DKPlatformSettings {

    public enum SdkMode {
        SDK_PAY
    }
}
