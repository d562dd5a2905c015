package com.miui.zeus.mimo.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Stand-in of the Mimo ad SDK's worker factory. Ads load and show; an interstitial is closed when
 * shown, a rewarded video plays to the end, rewards and closes; unless a test sets a load error.
 */
public class AdWorkerFactory {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** For tests: a non-null text makes loading fail with it. */
    public static String loadError;

    public static IAdWorker getAdWorker(Activity activity, ViewGroup container, MimoAdListener listener, AdType type) {
        return new Worker(listener, type);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Activity activity, String placement, AdType type) {
        return new RewardWorker();
    }

    private static class Worker implements IAdWorker {
        private final MimoAdListener listener;
        private final AdType type;
        private boolean ready;

        Worker(MimoAdListener listener, AdType type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public void loadAndShow(String placement) {
            load(placement);
            MAIN.post(this::show);
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void load(String placement) {
            final String error = loadError;
            MAIN.post(() -> {
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                ready = true;
                listener.onAdLoaded(1);
            });
        }

        @Override
        public void show() {
            if (!ready) {
                return;
            }
            ready = false;
            listener.onAdPresent();
            if (type == AdType.AD_INTERSTITIAL) {
                listener.onAdDismissed();
            }
        }
    }

    private static class RewardWorker implements IRewardVideoAdWorker {
        private MimoRewardVideoListener listener;
        private boolean ready;

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void recycle() {
            ready = false;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void load() {
            final String error = loadError;
            MAIN.post(() -> {
                if (error != null) {
                    listener.onAdFailed(error);
                    return;
                }
                ready = true;
                listener.onAdLoaded(1);
            });
        }

        @Override
        public void show() {
            ready = false;
            // No video plays: every event comes inside this call, whereas a real rewarded video
            // reports them as it plays.
            listener.onAdPresent();
            listener.onVideoStart();
            listener.onVideoComplete();
            listener.onStimulateSuccess();
            listener.onAdDismissed();
        }
    }
}
