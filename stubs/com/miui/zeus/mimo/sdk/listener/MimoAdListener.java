package com.miui.zeus.mimo.sdk.listener;

/** Stand-in of the Mimo ad SDK's ad listener. */
public interface MimoAdListener {
    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded(int size);

    void onAdPresent();

    void onStimulateSuccess();
}
