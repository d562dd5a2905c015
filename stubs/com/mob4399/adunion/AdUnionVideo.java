package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

/**
 * Stand-in for the 4399 ad union rewarded video, which can't be had: it loads when made; shown,
 * it plays to the end and closes.
 */
public class AdUnionVideo {

    private final OnAuVideoAdListener listener;

    public AdUnionVideo(Activity activity, String adId, final OnAuVideoAdListener listener) {
        this.listener = listener;
        final String error = AdUnionSDK.takeError();
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onVideoAdFailed(error);
                } else {
                    listener.onVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdShow();
                listener.onVideoAdComplete();
                listener.onVideoAdClosed();
            }
        });
    }
}
