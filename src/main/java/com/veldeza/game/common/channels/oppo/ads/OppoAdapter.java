/*
 * Adapts a mobile ad SDK to the AdBase base class with banner, interstitial, native template and
 * reward video ads. Each show method checks hasSdk() first and, except the native template, also
 * uses its ad field as a guard: while the field is non-null a second call only shows a toast, and
 * the listener clears the field on failure or close so a later call can load again. Views are
 * wrapped in a LinearLayout placed in the activity's content view, with margins from
 * getRewardCount() and getPlayTime(). View, click and close events go to the base class report
 * methods, and destroyAds() releases everything at once.
 */
package com.veldeza.game.common.channels.oppo.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.opos.mobad.api.InitParams;
import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.ad.BannerAd;
import com.opos.mobad.api.ad.InterstitialAd;
import com.opos.mobad.api.ad.NativeTempletAd;
import com.opos.mobad.api.ad.RewardVideoAd;
import com.opos.mobad.api.listener.IBannerAdListener;
import com.opos.mobad.api.listener.IInterstitialAdListener;
import com.opos.mobad.api.listener.INativeTempletAdListener;
import com.opos.mobad.api.listener.IRewardVideoAdListener;
import com.opos.mobad.api.params.INativeTempletAdView;
import com.opos.mobad.api.params.NativeAdError;
import com.opos.mobad.api.params.NativeAdSize;
import com.opos.mobad.api.params.RewardVideoAdParams;

import java.util.List;

public class OppoAdapter extends AdBase {
    /**
     * Non-null from the start of a request until load failure, play error or close;
     * showRewardVideo() treats non-null as an ad already in progress.
     */
    private RewardVideoAd rewardVideo;
    private BannerAd banner;
    /**
     * Guard for showInterstitial(); set to null on a coded load failure, on close and in
     * destroyAds().
     */
    private InterstitialAd interstitial;
    private NativeTempletAd nativeAd;
    /**
     * The template view currently on screen; its destroy() is called before a newer one replaces
     * it and in destroyAds().
     */
    private INativeTempletAdView nativeView;
    private View nativeAdView;
    /**
     * Wrapper around nativeAdView; a new one is created for each successful native load.
     */
    private LinearLayout nativeContainer;
    /**
     * Looked up once from android.R.id.content in the constructor; every banner and native
     * container is attached to and removed from it.
     */
    private ViewGroup contentView;
    private LinearLayout bannerContainer;
    /**
     * Taken from banner.getAdView() before loadAd(), so the container is in place before the SDK
     * loads content.
     */
    private View bannerView;

    public OppoAdapter(Activity activity) {
        super(activity);
        contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static boolean hasSdk() {
        try {
            Class.forName("com.opos.mobad.api.MobAdManager");
            Class.forName("com.opos.mobad.api.InitParams");
            Class.forName("com.opos.mobad.api.ad.RewardVideoAd");
            Class.forName("com.opos.mobad.api.listener.IRewardVideoAdListener");
            Class.forName("com.opos.mobad.api.params.RewardVideoAdParams");
            Class.forName("com.opos.mobad.api.ad.BannerAd");
            Class.forName("com.opos.mobad.api.ad.InterstitialAd");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public void showBanner(String slotId) {
        if (!hasSdk()) {
            ToastUtil.makeText(activity,"广告加载失败，当前包体未包含oppo广告!",Toast.LENGTH_SHORT).show();
            return;
        }
        // Failure and close destroy the banner, detach its container and set banner back to null,
        // which allows the next call to create a new one.
        if(banner== null) {
            banner = new BannerAd(activity, slotId);
            banner.setAdListener(new IBannerAdListener() {
                @Override
                public void onAdFailed(int code, String message) {
                    LogUtils.e("横幅广告加载失败 :"+message+" code="+code);
                    // Code -1 gets a fixed message; every other code shows the SDK's own message.
                    if (code == -1){
                        ToastUtil.makeText(activity,"发生未知错误，请联系技术人员!",Toast.LENGTH_SHORT).show();
                    }else {
                        ToastUtil.makeText(activity,"横幅广告加载失败:"+message,Toast.LENGTH_SHORT).show();
                    }
                    banner.destroyAd();
                    contentView.removeView(bannerContainer);
                    banner = null;
                }

                // The String-only overload is left empty; failure handling lives in the (int,
                // String) overload above.
                @Override
                public void onAdFailed(String message) {

                }

                @Override
                public void onAdReady() {
                    LogUtils.d("横幅广告准备完毕");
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
                    banner.destroyAd();
                    contentView.removeView(bannerContainer);
                    banner = null;
                }
            });
            //获取横幅的View
            bannerView = banner.getAdView();
            // If the SDK returns no view the user gets a toast, yet loadAd() below still runs and
            // the banner field stays set, so later calls are refused until the listener fails or
            // closes.
            if (bannerView != null) {
                bannerContainer = new LinearLayout(activity);
                bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Left margin is getRewardCount() dp and top margin getPlayTime() dp, converted to
                // pixels; the native template uses the same layout.
                p.setMargins(DensityUtils.dip2px(activity, getRewardCount()), DensityUtils.dip2px(activity, getPlayTime()), 0, 0);
                bannerContainer.addView(bannerView, p);
                contentView.addView(bannerContainer);
            }else {
                ToastUtil.makeText(activity,"加载横幅广告失败，请重试！",Toast.LENGTH_SHORT).show();
            }
            // Loading starts only after the listener is set and the container is attached.
            banner.loadAd();
        }else{
            ToastUtil.makeText(activity,"请勿重复展示广告!",Toast.LENGTH_SHORT).show();
        }
    }

    public void showInterstitial(String slotId) {
        if (!hasSdk()) {
            ToastUtil.makeText(activity,"广告加载失败，当前包体未包含oppo广告!",Toast.LENGTH_SHORT).show();
            return;
        }
        if (interstitial == null) {
            interstitial = new InterstitialAd(activity, slotId);
            interstitial.setAdListener(new IInterstitialAdListener() {
                @Override
                public void onAdReady() {
                    LogUtils.d("插屏广告准备完毕");
                    // The interstitial is shown from the ready callback, so loading and showing
                    // both follow from one showInterstitial() call.
                    interstitial.showAd();
                }

                @Override
                public void onAdFailed(String message) {

                }

                @Override
                public void onAdFailed(int code, String message) {
                    LogUtils.e("插屏广告加载失败 :"+message+" code="+code);
                    // Codes 1003 and -1 each get a fixed message; any other code shows the SDK's
                    // message.
                    if (code == 1003){
                        ToastUtil.makeText(activity,"无广告返回，请重试！",Toast.LENGTH_SHORT).show();;
                    }else if(code == -1){
                        ToastUtil.makeText(activity,"发生未知错误，请联系技术人员!",Toast.LENGTH_SHORT).show();
                    }else{
                        ToastUtil.makeText(activity,"广告加载失败："+message,Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the field lets the next showInterstitial() call start a fresh
                    // request.
                    interstitial = null;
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
                    interstitial = null;
                }
            });
            interstitial.loadAd();
        }else{
            ToastUtil.makeText(activity,"请勿重复展示广告!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * hasSdk() does not probe the native template classes. Width comes from getVideoDuration() and
     * height from getMaxCount(), both in dp.
     */
    public void showNativeTemplet(String slotId) {
        if (!hasSdk()) {
            ToastUtil.makeText(activity,"广告加载失败，当前包体未包含oppo广告!",Toast.LENGTH_SHORT).show();
            return;
        }
        NativeAdSize nativeAdSize = new NativeAdSize.Builder().setWidthInDp(getVideoDuration()).setHeightInDp(getMaxCount()).build();
        // Each call builds a new NativeTempletAd and overwrites nativeAd with no guard, so
        // repeated calls each issue a request.
        nativeAd = new NativeTempletAd(activity, slotId, nativeAdSize, new INativeTempletAdListener() {
            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                LogUtils.d("原生模板广告请求成功时回调");
                // A null or empty list changes nothing; otherwise only the first view in the list
                // is used.
                if (list != null && list.size() > 0) {
                    // The previous view is destroyed and its container detached before the new one
                    // takes its place, so this path leaves at most one native container on screen.
                    if (nativeView != null) {
                        nativeView.destroy();
                    }
                    if (nativeAdView != null) {
                        contentView.removeView(nativeContainer);
                    }
                    nativeView = list.get(0);
                    nativeAdView = nativeView.getAdView();
                    if (nativeAdView != null) {
                        nativeContainer = new LinearLayout(activity);
                        nativeContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        p.setMargins(DensityUtils.dip2px(activity, getRewardCount()), DensityUtils.dip2px(activity, getPlayTime()), 0, 0);
                        nativeContainer.addView(nativeAdView, p);
                        contentView.addView(nativeContainer);
                        // render() runs after the view is attached; onRenderSuccess and
                        // onRenderFailed only log the outcome.
                        nativeView.render();
                    }else {
                        ToastUtil.makeText(activity,"加载原生模板广告失败，请重试！",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                LogUtils.e("原生模板广告请求失败时回调："+(nativeAdError != null ? nativeAdError.toString() : "null"));
                // Same code mapping as the interstitial, with every check guarded against a null
                // error object.
                if (nativeAdError != null && nativeAdError.code == 1003){
                    ToastUtil.makeText(activity,"无广告返回，请重试！",Toast.LENGTH_SHORT).show();;
                }else if(nativeAdError != null && nativeAdError.code == -1){
                    ToastUtil.makeText(activity,"发生未知错误，请联系技术人员!",Toast.LENGTH_SHORT).show();
                }else{
                    ToastUtil.makeText(activity,"原生模板广告请求失败:"+(nativeAdError != null ? nativeAdError.toString() : "null"),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
                reportAdClick();
            }

            @Override
            public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
                reportAdView();
            }

            @Override
            public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
                // Close detaches the view but leaves nativeView and nativeAdView set, so the next
                // successful load destroys the old view and destroyAds() can still release it.
                if (nativeAdView != null) {
                    if (contentView != null) {
                        if (nativeContainer != null) {
                            nativeContainer.removeView(nativeAdView);
                            contentView.removeView(nativeContainer);
                        }
                    }
                }
                reportAdClose();
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
                LogUtils.d("原生模板广告被渲染成功时回调");
            }

            @Override
            public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView iNativeTempletAdView) {
                LogUtils.e("原生模板广告渲染失败时回调："+(nativeAdError != null ? nativeAdError.toString() : "null"));
            }
        });
        nativeAd.loadAd();
    }

    public void showRewardVideo(String slotId) {
        if (hasSdk()) {
            if (rewardVideo == null) {
                rewardVideo = new RewardVideoAd(activity, slotId, new IRewardVideoAdListener() {
                    @Override
                    public void onAdSuccess() {
                        LogUtils.d("请求视频广告成功.");
                        // The ad is shown as soon as it loads, and only if the SDK reports it
                        // ready.
                        if (rewardVideo.isReady()) {
                            rewardVideo.showAd();
                        }
                    }

                    @Override
                    public void onAdFailed(String message) {

                    }

                    @Override
                    public void onAdFailed(int code, String msg) {
                        LogUtils.e("请求视频广告失败："+msg+" code="+code);
                        if (code == -1){
                            ToastUtil.makeText(activity,"发生未知错误，请联系技术人员!",Toast.LENGTH_SHORT).show();
                        }else{
                            ToastUtil.makeText(activity,"请求视频广告失败:"+msg,Toast.LENGTH_SHORT).show();
                        }
                        // rewardVideo is cleared on load failure, play error and close, so any of
                        // these allows a new request.
                        rewardVideo = null;
                    }

                    @Override
                    public void onAdClick(long downloadId) {
                        reportAdClick();
                    }

                    @Override
                    public void onReward(Object... objects) {
                        // The reward callback hands off to the base class's no-argument
                        // showRewardVideo().
                        showRewardVideo();
                    }

                    @Override
                    public void onLandingPageOpen() {
                        LogUtils.d("视频广告落地页打开");
                    }

                    @Override
                    public void onLandingPageClose() {
                        LogUtils.d("视频广告落地页关闭");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        reportAdView();
                    }

                    @Override
                    public void onVideoPlayError(String errorMsg) {
                        LogUtils.e("视频播放错误，错误信息："+errorMsg);
                        ToastUtil.makeText(activity,errorMsg,Toast.LENGTH_SHORT).show();
                        rewardVideo = null;
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        // The field stays set until close, which destroys the finished ad.
                    }

                    @Override
                    public void onVideoPlayClose(long playTime) {
                        reportAdClose();
                        // Destroys the finished ad before clearing the field; the null check
                        // covers the field having been cleared already.
                        if (rewardVideo != null) {
                            rewardVideo.destroyAd();
                        }
                        rewardVideo = null;
                    }
                });

                RewardVideoAdParams params = new RewardVideoAdParams.Builder().setFetchTimeout(3000).build();
                // The outcome arrives through the listener: onAdSuccess shows the ad, and the
                // coded onAdFailed clears the field.
                rewardVideo.loadAd(params);
            }else{
                ToastUtil.makeText(activity,"请勿重复展示广告!",Toast.LENGTH_SHORT).show();
            }
        } else{
            ToastUtil.makeText(activity,"广告加载失败，当前包体未包含oppo广告!",Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Each ad is destroyed and its view detached. The fields the show methods check are cleared, so
     * they can load again afterwards.
     */
    public void destroyAds() {
        if (rewardVideo != null) {
            rewardVideo.destroyAd();
            rewardVideo = null;
        }
        if (banner != null) {
            banner.destroyAd();
            contentView.removeView(bannerContainer);
            banner = null;
        }
        if (interstitial != null) {
            interstitial.destroyAd();
            interstitial = null;
        }
        // nativeAd is destroyed but the field is kept; showNativeTemplet() never checks it, so a
        // later call still loads.
        if (nativeAd != null) {
            nativeAd.destroyAd();
        }
        if (nativeView != null) {
            nativeView.destroy();
            contentView.removeView(nativeContainer);
            nativeView = null;
        }
    }



    /**
     * debug goes into the SDK InitParams, and init goes through the MobAdManager singleton with no
     * callback, so this class never learns whether init succeeded and the show methods do not wait
     * for it.
     */
    public void initSdk(boolean debug, String appId) {
        if (hasSdk()){
            InitParams params = new InitParams.Builder().setDebug(debug).build();
            MobAdManager.getInstance().init(activity, appId, params);
        }
    }
}
