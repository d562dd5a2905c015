/*
 * Drives the Xiaomi Mimo ad SDK for banner, interstitial and rewarded video ads on one activity.
 * Each format keeps its worker in a field that is built on the first call and reused afterwards.
 * Listener callbacks report clicks, closes and views through the AdBase report methods. The
 * interstitial and reward video methods only request a load, and the ad is displayed later from
 * onAdLoaded. isMimoAvailable checks by reflection that the SDK classes are present, and initSdk
 * and showRewardVideo consult it first.
 */
package com.veldeza.game.common.channels.xiaomi.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class MimoAds extends AdBase {

    /**
     * Activity content root, resolved once in the constructor. The banner container is added to
     * it, and the interstitial worker is given it as its container.
     */
    private ViewGroup contentView;

    private IAdWorker bannerWorker;
    private IAdWorker interstitialWorker;
    private IRewardVideoAdWorker rewardVideoWorker;

    public MimoAds(Activity activity) {
        super(activity);
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    // 判断是否集成了小米的SDK
    public static boolean isMimoAvailable() {
        // Returns true only if all four SDK classes load, and the first missing one ends the check
        // with false. Class.forName also initializes each class it finds.
        try {
            Class.forName("com.miui.zeus.mimo.sdk.MimoSdk");
            Class.forName("com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker");
            Class.forName("com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener");
            Class.forName("com.miui.zeus.mimo.sdk.ad.AdWorkerFactory");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Forwards the SDK's init result to listener, which must be non-null when the SDK is present.
     * Without the SDK nothing is called, so the listener never hears back.
     */
    public void initSdk(String appId, String appKey, String appToken, final SdkInitListener listener) {
        if (isMimoAvailable()) {
            MimoSdk.init(activity, appId, appKey, appToken, new IMimoSdkListener() {
                @Override
                public void onSdkInitFailed() {
                    listener.onSdkInitFailed();
                }

                @Override
                public void onSdkInitSuccess() {
                    listener.onSdkInitSuccess();
                }
            });
        }

    }

    /**
     * The first call builds a FrameLayout container and the banner worker, then attaches the
     * container to the content root. Later calls skip that and only call loadAndShow with the
     * given placement.
     */
    public void showBanner(String adPlacement) {
        try {
            if (bannerWorker == null) {
                final FrameLayout frameLayout = new FrameLayout(activity);
                bannerWorker = AdWorkerFactory.getAdWorker(activity, frameLayout,
                        new MimoAdListener() {
                            @Override
                            public void onAdClick() {
                                reportAdClick();
                            }

                            @Override
                            public void onAdDismissed() {
                                reportAdClose();
                            }

                            @Override
                            public void onAdFailed(String message) {
                                LogUtils.e("onAdFailed ：" + message);
                                ToastUtil.makeText(activity, "播放广告失败:" + message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAdLoaded(int size) {
                            }

                            @Override
                            public void onAdPresent() {
                                reportAdView();
                            }

                            @Override
                            public void onStimulateSuccess() {
                                LogUtils.d("onStimulateSuccess");
                            }
                        }, AdType.AD_BANNER);
                // 按dp值设置横幅的左、上边距
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The margins are read only when the container is first built, so later changes to
                // getRewardCount or getPlayTime do not move an existing banner.
                layoutParams.setMargins(DensityUtils.dip2px(activity, getRewardCount()), DensityUtils.dip2px(activity, getPlayTime()), 0, 0);
                contentView.addView(frameLayout, layoutParams);
            }

            bannerWorker.loadAndShow(adPlacement);
        } catch (Exception e) {
            LogUtils.e(e);
            ToastUtil.makeText(activity, "播放失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the interstitial worker on first use and asks it to load only when it is not ready,
     * and the ad appears from onAdLoaded. When the worker already reports ready, this call neither
     * loads nor shows anything.
     */
    public void showInterstitial(String adPlacement) {
        try {
            if (interstitialWorker == null) {
                interstitialWorker = AdWorkerFactory.getAdWorker(activity, contentView,
                        new MimoAdListener() {
                            @Override
                            public void onAdClick() {
                                reportAdClick();
                            }

                            @Override
                            public void onAdDismissed() {
                                reportAdClose();
                            }

                            @Override
                            public void onAdFailed(String message) {
                                LogUtils.e("onAdFailed ：" + message);
                                ToastUtil.makeText(activity, "播放广告失败:" + message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onAdLoaded(int size) {
                                try {
                                    // The field is assigned before load is first called, so it is
                                    // set by the time this callback runs.
                                    interstitialWorker.show();
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                }
                            }

                            @Override
                            public void onAdPresent() {
                                reportAdView();
                            }

                            @Override
                            public void onStimulateSuccess() {
                                LogUtils.d("onStimulateSuccess");
                            }
                        }, AdType.AD_INTERSTITIAL);
            }

            if (!interstitialWorker.isReady()) {
                interstitialWorker.load(adPlacement);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            ToastUtil.makeText(activity, "播放失败!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The placement is bound when the worker is created, so later calls with another placement
     * still reuse the first worker and its placement.
     */
    public void showRewardVideo(String adPlacement) {
        if (isMimoAvailable()) {
            try {
                if (rewardVideoWorker == null) {
                    rewardVideoWorker = AdWorkerFactory.getRewardVideoAdWorker(activity, adPlacement, AdType.AD_REWARDED_VIDEO);
                    rewardVideoWorker.setListener(new MimoRewardVideoListener() {
                        @Override
                        public void onAdClick() {
                            // 广告点击事件
                            reportAdClick();
                        }

                        @Override
                        public void onAdDismissed() {
                            // 广告关闭事件
                            reportAdClose();
                        }

                        @Override
                        public void onAdFailed(String message) {
                            // 广告加载失败
                            LogUtils.e("onAdFailed:" + message);
                            ToastUtil.makeText(activity, "播放广告失败:" + message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdLoaded(int size) {
                            // 广告加载成功
                            LogUtils.d("onAdLoaded:" + size);
                            try {
                                // Showing happens only here, after a load finishes. A failed load
                                // ends in onAdFailed with a toast and no show.
                                rewardVideoWorker.show();
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }
                        }

                        @Override
                        public void onAdPresent() {
                            LogUtils.d("onAdPresent");
                        }

                        @Override
                        public void onStimulateSuccess() {
                            // 获取到激励
                            LogUtils.d("onStimulateSuccess");
                        }

                        @Override
                        public void onVideoComplete() {
                            // 视频播放完毕
                            showRewardVideo();
                        }

                        @Override
                        public void onVideoPause() {
                            LogUtils.d("onVideoPause");
                        }

                        @Override
                        public void onVideoStart() {
                            reportAdView();
                        }
                    });
                }

                // Runs on every call, including right after the worker is created, and before the
                // readiness check. If the worker still reports ready, no load is started, and
                // since display waits on onAdLoaded, this call shows nothing.
                rewardVideoWorker.recycle();
                if (!rewardVideoWorker.isReady()) {
                    rewardVideoWorker.load();
                }

            } catch (Exception e) {
                LogUtils.e(e);
                ToastUtil.makeText(activity, "播放失败!", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without the SDK classes only a toast is shown, and no ad callback or report method
            // runs.
            ToastUtil.makeText(activity, "广告加载失败，当前包体未包含小米广告!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the init result that initSdk forwards from the SDK's IMimoSdkListener.
     */
    public interface SdkInitListener {
        void onSdkInitSuccess();

        void onSdkInitFailed();
    }
}
