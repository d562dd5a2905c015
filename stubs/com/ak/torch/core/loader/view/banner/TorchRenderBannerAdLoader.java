// Stand-in for the 360 ad SDK (com.ak.torch), which can't be had: written from the callers.
package com.ak.torch.core.loader.view.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * A banner: each load fills the container with the ad, a plain button that closes it, and shows
 * it.
 */
public class TorchRenderBannerAdLoader {

    private final Activity activity;
    private final TorchAdSpace space;
    private final ViewGroup container;
    private final TorchAdViewLoaderListener listener;
    private boolean destroyed;

    public TorchRenderBannerAdLoader(Activity activity, TorchAdSpace space, ViewGroup container,
            TorchAdViewLoaderListener listener) {
        this.activity = activity;
        this.space = space;
        this.container = container;
        this.listener = listener;
    }

    public void loadAds() {
        final Object[] error = TorchAd.takeLoadError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                listener.onAdLoadFailed((Integer) error[0], (String) error[1]);
                return;
            }
            // Here the ad is a plain button labelled with the space id; the 360 SDK renders ad
            // content it fetches for the space.
            Button ad = new Button(activity);
            ad.setText("广告 " + space.adSpaceId + " ✕");
            ad.setOnClickListener(v -> {
                container.removeView(v);
                listener.onAdClose();
            });
            container.removeAllViews();
            container.addView(ad);
            listener.onAdLoadSuccess(space.adSpaceId);
            listener.onAdShow();
        });
    }

    public void destroy() {
        destroyed = true;
        container.removeAllViews();
    }
}
