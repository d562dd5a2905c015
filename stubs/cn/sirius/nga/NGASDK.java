package cn.sirius.nga;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGAGeneralController;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAdListener;
import cn.sirius.nga.properties.NGAdProperties;

import java.util.Map;

/**
 * Stand-in for the UC/NGA ad SDK's entry point, which can't be had: written from NgaAdManager's
 * calls. Every ad loads and shows on the main thread; an interstitial or a video plays to the end
 * and closes, a video rewards first. A test's {@link #error} makes the loads fail instead.
 */
public class NGASDK {

    /** Nothing calls a member of it: the game's init callback is only passed along. */
    public interface InitCallback {
    }

    /** Set by a test: each load then answers onErrorAd(-1, error). */
    public static String error;

    private final Handler main = new Handler(Looper.getMainLooper());

    NGASDK() {
    }

    /** Nothing to set up: the stand-in serves any app id. */
    public void init(Activity activity, Map<String, Object> params, InitCallback callback) {
    }

    public void loadAd(NGAdProperties properties) {
        final NGAdListener listener = properties.getListener();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestAd();
                if (error != null) {
                    listener.onErrorAd(-1, error);
                } else {
                    listener.onReadyAd(new Player(listener));
                }
            }
        });
    }

    /** The loaded ad, one controller for every kind; showing it plays it through. */
    private static class Player implements NGABannerController, NGAGeneralController,
            NGAInsertController, NGAVideoController {

        private final NGAdListener listener;

        Player(NGAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void showAd() {
            listener.onShowAd();
            if (listener instanceof NGAVideoListener) {
                ((NGAVideoListener) listener).onCompletedAd();
            }
            if (listener instanceof NGAVideoListener || listener instanceof NGAInsertListener) {
                listener.onCloseAd();
            }
        }

        /** Nothing is on screen here to take down. */
        @Override
        public void closeAd() {
        }

        @Override
        public void destroyAd() {
        }
    }
}
