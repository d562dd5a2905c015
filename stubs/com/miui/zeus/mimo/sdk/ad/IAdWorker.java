package com.miui.zeus.mimo.sdk.ad;

/** Stand-in of the Mimo ad SDK's banner and interstitial worker. */
public interface IAdWorker {
    void loadAndShow(String placement) throws Exception;

    boolean isReady() throws Exception;

    void load(String placement) throws Exception;

    void show() throws Exception;
}
