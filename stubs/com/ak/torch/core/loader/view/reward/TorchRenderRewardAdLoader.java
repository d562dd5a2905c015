// Stand-in for the 360 ad SDK (com.ak.torch), which can't be had: written from the callers.
package com.ak.torch.core.loader.view.reward;

import android.os.Handler;
import android.os.Looper;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

/** A rewarded video: loaded, it is ready until shown; shown, it plays to the end and rewards. */
public class TorchRenderRewardAdLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TorchAdSpace space;
    private final TorchAdRewordLoaderListener listener;
    private boolean ready;
    private boolean destroyed;

    public TorchRenderRewardAdLoader(TorchAdSpace space, TorchAdRewordLoaderListener listener) {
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
        // Here the whole video is reported at once and always rewards; the 360 SDK reports these
        // calls as the video actually plays.
        handler.post(() -> {
            if (!destroyed) {
                listener.onAdShow();
                listener.onAdVideoPlay();
                listener.onAdVideoStop();
                listener.onAdClose(true);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
