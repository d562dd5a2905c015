// Stand-in for the OPPO ad SDK (com.opos.mobad), which can't be had: written from the callers.
package com.opos.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.IInterstitialAdListener;
import com.opos.mobad.api.params.NativeAdError;

/** An interstitial: it loads (answered on the main thread); shown, it is seen and closed. */
public class InterstitialAd {

    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String slotId) {
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final NativeAdError error = MobAdManager.takeLoadError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onAdFailed(error.code, error.msg);
            } else {
                listener.onAdReady();
            }
        });
    }

    /**
     * Nothing appears on screen: shown and closed are reported at once, in the same call.
     */
    public void showAd() {
        listener.onAdShow();
        listener.onAdClose();
    }

    public void destroyAd() {
    }
}
