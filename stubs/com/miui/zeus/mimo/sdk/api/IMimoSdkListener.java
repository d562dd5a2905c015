package com.miui.zeus.mimo.sdk.api;

/** Stand-in of the Mimo ad SDK's init listener. */
public interface IMimoSdkListener {
    void onSdkInitFailed();

    void onSdkInitSuccess();
}
