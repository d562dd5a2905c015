package com.baidu.gamesdk;

/**
 * Stand-in for the Baidu online-game SDK's init settings: app id, key and orientation.
 */
public class BDGameSDKSetting {

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    private String appKey;
    private int appId;
    private Orientation orientation;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppID(int appId) {
        this.appId = appId;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
