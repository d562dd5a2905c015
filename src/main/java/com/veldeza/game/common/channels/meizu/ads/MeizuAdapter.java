/*
 * Adapts a reward-video ad SDK to the AdBase base class. initSdk() must run first: its success
 * callback sets sdkReady and creates the RewardVideoAd through loadRewardVideo(false), and
 * showRewardVideo(slotId) refuses to play while sdkReady is false. Listener events for show, click
 * and close go to the base class report methods, and onReward hands off to the base class's
 * showRewardVideo(). release() tears down the SDK as a whole.
 */
package com.veldeza.game.common.channels.meizu.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.meizu.ads.api.AdSdk;
import com.meizu.ads.api.RewardVideoAd;

public class MeizuAdapter extends AdBase {
    private RewardVideoAd rewardVideo;
    /**
     * Written only by the init callbacks; false until init succeeds and reset to false if init
     * reports an error.
     */
    private boolean sdkReady;

    public MeizuAdapter(Activity activity) {
        super(activity);
        ViewGroup contentView = this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Probes the two SDK classes by reflection and returns false on the first one that is missing.
     */
    public static boolean hasSdk() {
        try {
            Class.forName("com.meizu.ads.api.AdSdk");
            Class.forName("com.meizu.ads.api.RewardVideoAd");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }


    public void release() {
        AdSdk.release();
    }


    public void initSdk(String appId) {
        if (hasSdk()){
            // Passes the Application rather than the Activity to the SDK init call.
            AdSdk.init(activity.getApplication(), appId, new AdSdk.SdkInitCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.d("广告初始化成功");
                    sdkReady = true;
                    // The preload passes showErr false, so a load failure here is only logged and
                    // the user sees no toast.
                    loadRewardVideo(false);
                }

                @Override
                public void onError(String msg) {
                    LogUtils.e("广告初始化失败："+msg);
                    sdkReady = false;
                }
            });
        }
    }

    public void showRewardVideo(String slotId) {
        if (!hasSdk()) {
            ToastUtil.makeText(activity,"广告加载失败，当前包体未包含魅族广告!",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!sdkReady) {
            ToastUtil.makeText(activity,"广告SDK初始化失败，无法播放！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Shows at once if the current instance has this slot ready; otherwise a new instance is
        // created with showErr true and readiness is checked once more, and if it is still not
        // ready nothing is shown.
        if (rewardVideo.isReady(slotId)) {
            rewardVideo.showAd(activity, slotId);
        } else {
            loadRewardVideo(true);
            if (rewardVideo.isReady(slotId)) {
                rewardVideo.showAd(activity, slotId);
            }
        }
    }

    /**
     * Replaces rewardVideo with a new RewardVideoAd bound to a fresh listener; showErr is captured
     * by that listener and decides only whether load failures raise a toast, while play errors
     * always do.
     */
    private void loadRewardVideo(final boolean showErr) {
        RewardVideoAd.RewardVideoAdListener rewardVideoAdListener = new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                LogUtils.e("onAdLoadFailed："+ "errCode=" + errorCode + " " + errorMessage);
                if (showErr) {
                    ToastUtil.makeText(activity,"奖励视频广告加载失败:"+errorMessage,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdShow(String slotId) {
                reportAdView();
            }

            @Override
            public void onAdError(String slotId, int errorCode, String errorMessage) {
                LogUtils.e("onAdError："+ "errCode=" + errorCode + " " + errorMessage);
                ToastUtil.makeText(activity,"奖励视频广告播放失败:"+errorMessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClick(String slotId) {
                reportAdClick();
            }

            @Override
            public void onAdClose(String slotId) {
                reportAdClose();
            }

            @Override
            public void onReward() {
                showRewardVideo();
            }
        };
        rewardVideo = new RewardVideoAd(activity, rewardVideoAdListener);
    }
}
