// Stand-in for the 360 ad SDK (com.ak.torch), which can't be had: written from the callers.
package com.ak.torch.shell;

import android.app.Activity;
import android.view.ViewGroup;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.loader.view.banner.TorchRenderBannerAdLoader;
import com.ak.torch.core.loader.view.interstitial.TorchRenderInterstitialAdLoader;
import com.ak.torch.core.loader.view.reward.TorchRenderRewardAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * The 360 ad SDK's entry: it hands out loaders, whose ads load, show and play to the end once the
 * SDK is initialised, unless a test has called {@link #failNextLoad}. Listeners hear on the main
 * thread.
 */
public class TorchAd {

    private static String appId;
    private static Object[] nextError;

    /** For tests: the next load answers onAdLoadFailed with this code and message. */
    public static synchronized void failNextLoad(int code, String message) {
        nextError = new Object[] {code, message};
    }

    /** For the loaders: {code, message} when this load must fail, else null. */
    public static synchronized Object[] takeLoadError() {
        Object[] error = appId == null || appId.isEmpty() ? new Object[] {-1, "TorchAd未初始化"} : nextError;
        nextError = null;
        return error;
    }

    public static synchronized void initSdk(Activity activity, String id, boolean debug, boolean test) {
        appId = id;
    }

    public static TorchRenderBannerAdLoader getRenderBannerAdLoader(Activity activity, TorchAdSpace space,
            ViewGroup container, TorchAdViewLoaderListener listener) {
        return new TorchRenderBannerAdLoader(activity, space, container, listener);
    }

    public static TorchRenderInterstitialAdLoader getRenderInterstitialAdLoader(Activity activity, TorchAdSpace space,
            TorchAdViewLoaderListener listener) {
        return new TorchRenderInterstitialAdLoader(space, listener);
    }

    public static TorchRenderRewardAdLoader getRenderRewardAdLoader(Activity activity, TorchAdSpace space,
            TorchAdRewordLoaderListener listener) {
        return new TorchRenderRewardAdLoader(space, listener);
    }
}
