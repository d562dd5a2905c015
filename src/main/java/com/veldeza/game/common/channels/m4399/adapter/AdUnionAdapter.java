/*
 * Wraps an ad SDK behind the AdBase base class, offering banner, interstitial and rewarded video
 * ads plus SDK setup. Each load method and initSdk() first call hasSdk(), which probes for the SDK
 * classes by reflection, so a build without the SDK gets a toast from the load methods and no call
 * at all from initSdk(). Each load method builds an SDK ad object with a listener that forwards
 * show, click and close events to the base class report methods. initSdk() uses the app id given
 * to the constructor, and banners are placed into the activity's content view.
 */
package com.veldeza.game.common.channels.m4399.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionAdapter extends AdBase {
    private LinearLayout bannerContainer;
    private AdUnionInterstitial interstitial;
    /**
     * The activity's android.R.id.content view, looked up once in the constructor; the banner
     * container is attached here.
     */
    private ViewGroup contentView;
    private AdUnionVideo video;
    private String appId;
    /**
     * Set true when a video request starts and cleared on close, failure or completion; the load
     * callback shows the video only while it is still true.
     */
    private boolean videoPlaying;

    public AdUnionAdapter(Activity activity, String appId) {
        super(activity);
        this.appId = appId;
        contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Returns false as soon as any of the four lookups throws; if AdUnionSDK loads but
     * OnAuInitListener does not, the second forName fails and the result is false. Only these four
     * classes are probed, so the banner and interstitial types are not checked here.
     */
    public static boolean hasSdk() {
        try {
            Class.forName("com.mob4399.adunion.AdUnionSDK");
            Class.forName("com.mob4399.adunion.listener.OnAuInitListener");
            Class.forName("com.mob4399.adunion.AdUnionVideo");
            Class.forName("com.mob4399.adunion.listener.OnAuVideoAdListener");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public void loadBanner(String adUnionId) {
        if (!hasSdk()) {
            ToastUtil.makeText(activity,"广告加载失败，当前包体未包含4399广告!",Toast.LENGTH_SHORT).show();
            return;
        }
        new AdUnionBanner(activity, adUnionId, new OnAuBannerAdListener() {
            @Override
            public void onBannerLoaded(View view) {
                if (contentView != null) {
                    // The container is created once and reused for every later banner load.
                    if (bannerContainer == null) {
                        bannerContainer = new LinearLayout(activity);
                    }
                    bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Left margin is getRewardCount() and top margin is getPlayTime(), both taken
                    // as dp and converted to pixels by DensityUtils.dip2px.
                    bannerParams.setMargins(DensityUtils.dip2px(activity, getRewardCount()), DensityUtils.dip2px(activity, getPlayTime()), 0, 0);
                    // Clearing the container drops the banner view from an earlier load, so only
                    // the newest one is shown.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(view, bannerParams);
                    // Removing before adding keeps a single copy of the container in the content
                    // view; on Android, adding a view that still has a parent throws
                    // IllegalStateException.
                    contentView.removeView(bannerContainer);
                    contentView.addView(bannerContainer);
                    reportAdView();
                }
            }

            @Override
            public void onBannerFailed(String msg) {
                LogUtils.e("banner load failed," + msg);
                ToastUtil.makeText(activity,"广告播放失败:"+msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBannerClosed() {
                reportAdClose();
            }

            @Override
            public void onBannerClicked() {
                reportAdClick();
            }
        });
    }


    public void loadInterstitial(String adUnionId) {
        if (!hasSdk()) {
            ToastUtil.makeText(activity,"广告加载失败，当前包体未包含4399广告!",Toast.LENGTH_SHORT).show();
            return;
        }
        // The new instance replaces any earlier interstitial held in the field.
        interstitial = new AdUnionInterstitial(activity, adUnionId, new OnAuInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                reportAdView();
            }

            @Override
            public void onInterstitialLoadFailed(String msg) {
                LogUtils.e("onInterstitialLoadFailed :  "+msg);
                ToastUtil.makeText(activity,"广告播放失败:"+msg,Toast.LENGTH_SHORT).show();
            }

            public void onInterstitialClicked() {
                reportAdClick();
            }

            @Override
            public void onInterstitialClosed() {
                reportAdClose();
            }
        });
        interstitial.show();
    }


    public void loadVideo(String adUnionId) {
        if (hasSdk()) {
            // Set before the SDK object exists, so onVideoAdLoaded, whenever it fires, sees the
            // request as still wanting playback.
            videoPlaying = true;

            video = new AdUnionVideo(activity, adUnionId, new OnAuVideoAdListener() {
                @Override
                public void onVideoAdClicked() {
                    reportAdClick();
                }

                @Override
                public void onVideoAdLoaded() {
                    //广告受否需要播放,如果需要播放则广告加载成功后立马播放广告
                    LogUtils.d("onVideoAdLoaded，adVideoIsPlay = "+videoPlaying);
                    if (videoPlaying) video.show();
                }

                @Override
                public void onVideoAdShow() {
                    reportAdView();
                }

                @Override
                public void onVideoAdClosed() {
                    videoPlaying = false;
                    reportAdClose();
                }

                @Override
                public void onVideoAdFailed(String msg) {
                    videoPlaying = false;
                    LogUtils.e("onVideoAdFailed: "+msg);
                    ToastUtil.makeText(activity,"广告播放失败:"+msg,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onVideoAdComplete() {
                    // Completion clears the flag and then hands off to the base class's
                    // no-argument showRewardVideo().
                    videoPlaying = false;
                    //视频播放完成
                    showRewardVideo();
                }
            });
        } else {
            ToastUtil.makeText(activity,"广告加载失败，当前包体未包含4399广告!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the app id stored by the constructor; success and failure are only logged, so nothing
     * else in this class waits for or records the result.
     */
    public void initSdk() {
        if (hasSdk()){
            AdUnionSDK.init(activity, appId, new OnAuInitListener() {
                @Override
                public void onSucceed() {
                    LogUtils.d("广告SDK初始化成功");
                }

                @Override
                public void onFailed(String msg) {
                    LogUtils.d("广告SDK初始化失败");
                }
            });
        }
    }

}
