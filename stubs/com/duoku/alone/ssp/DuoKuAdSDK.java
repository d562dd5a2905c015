package com.duoku.alone.ssp;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.InitListener;
import com.duoku.alone.ssp.listener.TimeOutListener;

/**
 * Stand-in for the DuoKu ad SDK (Baidu's ads), which can't be had here: only the calls BaiduAds
 * makes. Init succeeds and ads load, show and play to the end, unless a test sets initCode or
 * adError. Answers come on the main thread.
 */
public class DuoKuAdSDK {

    private static final DuoKuAdSDK INSTANCE = new DuoKuAdSDK();

    /** The code the next init answers with (0 is success), and the error the next ad fails with (0: none). */
    public static int initCode = 0;
    public static int adError = 0;
    /** The shown banner's and interstitial's listeners: the player's taps (1 close, 2 click) arrive through them. */
    public static TimeOutListener bannerListener;
    public static TimeOutListener blockListener;

    private CallBackListener videoListener;

    public static DuoKuAdSDK getInstance() {
        return INSTANCE;
    }

    public void initApplication(Application application) {
    }

    public void setOnline(boolean online, Application application) {
    }

    public void setDebug(boolean debug) {
    }

    public void init(Activity activity, final InitListener listener) {
        final int code = initCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBack(code, code == 0 ? "success" : "init failed");
            }
        });
    }

    public void showBannerView(Activity activity, ViewEntity entity, FrameLayout container,
                               final TimeOutListener listener) {
        final int error = adError;
        if (error == 0) {
            bannerListener = listener;
            TextView ad = new TextView(activity);
            ad.setText("广告");
            container.addView(ad);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    listener.onSuccess("banner shown");
                } else {
                    listener.onFailed(error);
                }
            }
        });
    }

    public boolean hideBannerView(Activity activity, FrameLayout container) {
        container.removeAllViews();
        return true;
    }

    public void onDestoryBanner() {
        bannerListener = null;
    }

    public void showBlockView(Activity activity, ViewEntity entity, final TimeOutListener listener) {
        final int error = adError;
        blockListener = error == 0 ? listener : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    listener.onSuccess("interstitial shown");
                } else {
                    listener.onFailed(error);
                }
            }
        });
    }

    public void onDestoryBlock() {
        blockListener = null;
    }

    public void cacheVideo(Activity activity, ViewEntity entity, final CallBackListener listener) {
        final int error = adError;
        videoListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (error == 0) {
                    listener.onReady();
                } else {
                    listener.onFailMsg("no ad (" + error + ")");
                }
            }
        });
    }

    /** Plays the cached video to the end. */
    public void showVideoImmediate(Activity activity, ViewEntity entity) {
        final CallBackListener listener = videoListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }

    public void onDestoryVideo() {
        videoListener = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
