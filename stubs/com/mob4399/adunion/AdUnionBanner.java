package com.mob4399.adunion;

import android.app.Activity;
import android.widget.TextView;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

/**
 * Stand-in for the 4399 ad union banner, which can't be had: it loads when made and hands over a
 * plain text view as the banner.
 */
public class AdUnionBanner {

    /**
     * The ad id is ignored here, while the real SDK requests the banner for that slot.
     */
    public AdUnionBanner(final Activity activity, String adId, final OnAuBannerAdListener listener) {
        final String error = AdUnionSDK.takeError();
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onBannerFailed(error);
                    return;
                }
                TextView banner = new TextView(activity);
                banner.setText("4399 banner (stand-in)");
                listener.onBannerLoaded(banner);
            }
        });
    }
}
