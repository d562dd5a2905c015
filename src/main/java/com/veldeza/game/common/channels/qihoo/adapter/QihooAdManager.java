/*
 * Wraps the Torch ad SDK behind AdBase to show banner, interstitial and rewarded-video ads in one
 * Activity. Each ad type keeps one lazily created loader in a field. A load method builds its
 * loader on first use, with a listener that forwards show, click and close events to the inherited
 * report methods. It then either shows an ad that is already ready or requests a new one. The
 * banner renders into a FrameLayout that its listener attaches to the activity's content view, and
 * destroyAllAds() releases all three loaders so the next load call starts fresh.
 */
package com.veldeza.game.common.channels.qihoo.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.LogUtils;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.loader.view.banner.TorchRenderBannerAdLoader;
import com.ak.torch.core.loader.view.interstitial.TorchRenderInterstitialAdLoader;
import com.ak.torch.core.loader.view.reward.TorchRenderRewardAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.widget.ToastUtil;

public class QihooAdManager extends AdBase{

    /**
     * Root content view of the activity's window, looked up once in the constructor; the banner
     * container is added to and removed from it.
     */
    private ViewGroup contentView;

    private TorchRenderBannerAdLoader bannerLoader;
    /**
     * Holds the rendered banner; created together with bannerLoader in loadBannerAd() and dropped
     * with it in destroyBanner().
     */
    private FrameLayout bannerContainer;

    /**
     * The interstitial and reward loaders outlive a single call, so an ad that loaded but was not
     * shown can be shown by the next call through isReady().
     */
    private TorchRenderInterstitialAdLoader interstitialLoader;

    private TorchRenderRewardAdLoader rewardLoader;

    public QihooAdManager(Activity activity) {
        super(activity);
        // android.R.id.content is the frame that holds the activity's own layout, so the banner is
        // added next to the game's views rather than replacing them.
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
    
    /**
     * Safe to call repeatedly, because the null check and the reset make a second call do nothing.
     * The container goes with the loader, so the next banner builds both anew.
     */
    private void destroyBanner(){
        if (bannerLoader != null){
            bannerLoader.destroy();
            bannerLoader = null;
            bannerContainer = null;
        }
    }

    /**
     * Same pattern as destroyBanner(): release the SDK loader, then clear the field so the next
     * load builds a new one.
     */
    private void destroyInterstitial(){
        if (interstitialLoader != null){
            interstitialLoader.destroy();
            interstitialLoader = null;
        }
    }

    private void destroyReward(){
        if (rewardLoader != null){
            rewardLoader.destroy();
            rewardLoader = null;
        }
    }

    /**
     * 检查是否集成了360广告SDK
     */
    public static boolean isSdkAvailable(){
        // Probes four SDK classes by name; if any one is absent from the package, the
        // ClassNotFoundException turns into a false result instead of an error at first use.
        try {
            Class.forName("com.ak.torch.core.loader.view.reward.TorchRenderRewardAdLoader");
            Class.forName("com.ak.torch.shell.TorchAd");
            Class.forName("com.ak.torch.shell.base.TorchAdSpace");
            Class.forName("com.ak.torch.base.listener.TorchAdRewordLoaderListener");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }
    
    public void initSdk(String appId) {
        // Without the SDK classes there is nothing to initialise, so the call returns silently.
        if (!isSdkAvailable()) return;
        TorchAd.initSdk(activity, appId, false, false);
    }

    public void loadBannerAd(final String adSlotId) {
        // The banner loader and its container are built only on the first call after creation or
        // destroyAllAds(); later calls reuse them and just call loadAds() again. The slot id is
        // read only on that first call.
        if (bannerContainer == null && bannerLoader == null){
            // The container starts detached and is only placed on screen when a load succeeds.
            bannerContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerContainer.setLayoutParams(layoutParams);
    
            bannerLoader =
                    TorchAd.getRenderBannerAdLoader(activity, new TorchAdSpace(adSlotId), bannerContainer,
                            new TorchAdViewLoaderListener() {
                                @Override
                                public void onAdLoadSuccess(String info) {
                                    LogUtils.d("onAdLoadSuccess:" + info);
                                    // Removing first keeps the container from being added twice
                                    // when a later loadAds() succeeds again, since addView rejects
                                    // a view that already has a parent.
                                    if (bannerContainer != null) {
                                        contentView.removeView(bannerContainer);
                                    }
                                    FrameLayout.LayoutParams layoutParams =
                                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                                    .WRAP_CONTENT);
                                    // Left and top margins come from the inherited
                                    // getRewardCount() and getPlayTime(), treated as dp and
                                    // converted to pixels; for example, values 10 and 20 on a
                                    // density-3.0 screen give 30 px and 60 px.
                                    layoutParams.setMargins(DensityUtils.dip2px(activity, getRewardCount())
                                            , DensityUtils.dip2px(activity, getPlayTime()), 0, 0);
                                    contentView.addView(bannerContainer, layoutParams);
                                }
    
                                @Override
                                public void onAdLoadFailed(int errCode, String errMsg) {
                                    LogUtils.e("onAdLoadFailed: code = " + errCode + ",msg = " + errMsg);
                                    ToastUtil.makeText(activity, "Banner广告播放失败：code = " + errCode + ",msg = " + errMsg, Toast.LENGTH_SHORT).show();
                                }
    
                                @Override
                                public void onAdClose() {
                                    reportAdClose();
                                    // Only the container is detached; the loader is kept, so the
                                    // next loadBannerAd() requests again into the same container.
                                    if (contentView != null && bannerContainer != null) {
                                        contentView.removeView(bannerContainer);
                                    }
                                }
    
                                @Override
                                public void onAdShow() {
                                    reportAdView();
                                }
    
                                @Override
                                public void onAdClick() {
                                    reportAdClick();
                                }
    
                            });
        }
        
        bannerLoader.loadAds();
    }

    public void loadInterstitialAd(String adSlotId) {
        // Created once; a different slot id passed on a later call is ignored until
        // destroyAllAds() clears the loader.
        if (interstitialLoader == null) {
            interstitialLoader = TorchAd
                    .getRenderInterstitialAdLoader(activity, new TorchAdSpace(adSlotId), new TorchAdViewLoaderListener() {
                        @Override
                        public void onAdLoadSuccess(String info) {
                            LogUtils.d("onAdLoadSuccess:" + info);
                            // Showing straight from the success callback means one
                            // loadInterstitialAd() call both fetches and displays the ad.
                            interstitialLoader.show();
                        }
    
                        @Override
                        public void onAdLoadFailed(int errCode, String errMsg) {
                            LogUtils.e("onAdLoadFailed: code = " + errCode + ",msg = " + errMsg);
                            ToastUtil.makeText(activity, "插屏广告播放失败：code = " + errCode + ",msg = " + errMsg, Toast.LENGTH_SHORT).show();
                        }
    
                        @Override
                        public void onAdShow() {
                            reportAdView();
                        }
    
                        @Override
                        public void onAdClick() {
                            reportAdClick();
                        }
    
                        @Override
                        public void onAdClose() {
                            reportAdClose();
                        }
                    });
        }
        // A ready ad is shown at once; otherwise a fetch starts and the listener shows the ad when
        // it arrives.
        if (interstitialLoader.isReady()) {
            interstitialLoader.show();
        } else {
            interstitialLoader.loadAds();
        }
    }

    public void loadRewardAd(String adSlotId) {
        // The reward path checks for the SDK up front and reports its absence to the user with a
        // toast instead of loading.
        if (!isSdkAvailable()){
            ToastUtil.makeText(activity, "广告加载失败，当前包体未包含360广告!", Toast.LENGTH_SHORT).show();
            return;
        }
        if(rewardLoader == null) {
            // Built once like the interstitial loader; its listener shows the ad as soon as it
            // loads.
            rewardLoader = TorchAd.getRenderRewardAdLoader(activity, new TorchAdSpace(adSlotId), new TorchAdRewordLoaderListener() {
                @Override
                public void onAdLoadSuccess(String info) {
                    LogUtils.d("onAdLoadSuccess :" + info);
                    rewardLoader.show();
                }

                @Override
                public void onAdLoadFailed(int errCode, String errMsg) {
                    LogUtils.e("onAdLoadFailed: errCode = " + errCode + ",errMsg = " + errMsg);
                    ToastUtil.makeText(activity, "激励视频广告播放失败：errCode = " + errCode + ",errMsg = " + errMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdClose(boolean rewarded) {
                    reportAdClose();
                    // Only a close that reports rewarded as true leads to the inherited
                    // showRewardVideo(); any other close is just reported.
                    if (rewarded) {
                        LogUtils.d("视频播放完成");
                        showRewardVideo();
                    }
                }

                @Override
                public void onAdShow() {
                    reportAdView();
                }

                @Override
                public void onAdVideoPlay() {
                    LogUtils.d("视频开始播放回调");
                }

                @Override
                public void onAdVideoStop() {
                    LogUtils.d("视频停止播放回调");
                }

                @Override
                public void onAdClick() {
                    reportAdClick();
                }
            });
        }
        // Same ready-or-fetch choice as the interstitial: show a ready ad now, otherwise load and
        // let the success callback show it.
        if (rewardLoader.isReady()) {
            rewardLoader.show();
        } else {
            rewardLoader.loadAds();
        }
    }

    public void destroyAllAds() {
        // Every loader is set to null, so the next load call creates new ones.
        destroyBanner();
        // Order does not matter here, because each destroy method touches only its own loader
        // field.
        destroyInterstitial();
        destroyReward();
    }
}
