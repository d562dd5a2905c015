package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

/**
 * Stand-in for the 4399 ad union interstitial, which can't be had: it loads when made; shown after
 * loading, it is closed.
 */
public class AdUnionInterstitial {

    private final OnAuInterstitialAdListener listener;
    private final String error;

    public AdUnionInterstitial(Activity activity, String adId, final OnAuInterstitialAdListener listener) {
        this.listener = listener;
        this.error = AdUnionSDK.takeError();
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onInterstitialLoadFailed(error);
                } else {
                    listener.onInterstitialLoaded();
                }
            }
        });
    }

    /**
     * Unlike the real SDK, this stub shows no ad: it only posts onInterstitialClosed, or does
     * nothing after a failed load.
     */
    public void show() {
        if (error != null) {
            return;
        }
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialClosed();
            }
        });
    }
}
