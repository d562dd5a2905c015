// Stand-in for the 360 ad SDK (com.ak.torch), which can't be had: written from the callers.
package com.ak.torch.core.loader.view.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

/** An interstitial: loaded, it is ready until shown; shown, the player sees it and closes it. */
public class TorchRenderInterstitialAdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TorchAdSpace space;
    private final TorchAdViewLoaderListener listener;
    private boolean ready;
    private boolean destroyed;

    public TorchRenderInterstitialAdLoader(TorchAdSpace space, TorchAdViewLoaderListener listener) {
        this.space = space;
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAds() {
        final Object[] error = TorchAd.takeLoadError();
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                listener.onAdLoadFailed((Integer) error[0], (String) error[1]);
                return;
            }
            ready = true;
            listener.onAdLoadSuccess(space.adSpaceId);
        });
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        // Here onAdShow and onAdClose come together; with the 360 SDK, onAdClose comes only once
        // the player dismisses the interstitial.
        handler.post(() -> {
            if (!destroyed) {
                listener.onAdShow();
                listener.onAdClose();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
