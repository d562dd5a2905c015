/*
 * Shows rewarded video ads from the openadsdk library and reports their lifecycle through AdBase
 * and AdEventBus. The constructor initializes the library only when its classes are present, and
 * keeps the manager and the native loader. showRewardAd loads an ad from the network while
 * rewardVideoAds is null, and otherwise plays an entry from that map. Both paths end in
 * playRewardVideo, which attaches the interaction listener and starts playback. loadingDialog is
 * shared state: showLoadingDialog creates or reuses it, and the load and playback callbacks
 * dismiss it.
 */
package com.veldeza.game.common.channels.toutiao.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.draritro.tools.AppUtils;
import cn.draritro.tools.LogUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.event.AdEventBus;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.ui.LoadingDialog;

import java.util.List;
import java.util.Map;

/**
 * 穿山甲激励视频(可自定义奖励)
 */

public class TouTiaoRewardAd extends AdBase {

    /**
     * Created lazily by showLoadingDialog and reset to null after a dismissal, so the next load
     * builds a new dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Keyed by display id; null means the next showRewardAd loads from the network instead of
     * looking up this map.
     */
    private Map<String, TTRewardVideoAd> rewardVideoAds;  //穿山甲激励广告集合
    private TTAdManager adManager;
    private TTAdNative adNative;

    public TouTiaoRewardAd(Activity activity, String appCode) {
        super(activity);
        // The guard lets a package without the library still construct this object; adManager and
        // adNative then stay null.
        if (isSdkAvailable()) {
            //穿山甲广告开始初始化
            TTAdSdk.init(this.activity,
                    new TTAdConfig.Builder()
                            .appId(appCode)
                            .useTextureView(false)
                            .appName(AppUtils.getAppName(this.activity))
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(false)
                            .directDownloadNetworkType(4, 5)
                            .supportMultiProcess(false)
                            .build());
            adManager = TTAdSdk.getAdManager();
            adManager.requestPermissionIfNecessary(activity);
            adNative = adManager.createAdNative(this.activity);
        }
    }

    //dismiss Loading Dialog
    private void dismissLoadingDialog() {
        // Clears the field only when the dialog was actually showing, so a hidden dialog instance
        // is kept for reuse.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 创建 AdSlot.Builder
     */
    private AdSlot.Builder createAdSlotBuilder() {
        // Maps the platform orientation to 1 for portrait and 2 for every other value (landscape
        // or undefined), the form passed to setOrientation.
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {  //如果当前是竖屏幕
            orientation = 1;
        } else {
            orientation = 2;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Accepted image size is the full default display, e.g. a 1080x2340 portrait screen gives
        // setImageAcceptedSize(1080, 2340).
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Returns the builder unfinished so showRewardAd can add the code id before building.
        return new AdSlot.Builder()
                .setSupportDeepLink(true) //是否支持DeepLink
                .setImageAcceptedSize(width, height)
                .setRewardName("金币") //激励视频中的奖励名称
                .setRewardAmount(3) //激励视频中的奖励数量
                .setUserID("") //用户唯一标识
                .setOrientation(orientation);
    }

    public static boolean isSdkAvailable() {
        try {
            // Returns true only when all three classes load; the first one missing throws
            // ClassNotFoundException and yields false.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            Class.forName("com.bytedance.sdk.openadsdk.TTAdManager");
            Class.forName("com.bytedance.sdk.openadsdk.TTAdNative");
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /**
     * The id list is ignored; dropping the whole map sends the next showRewardAd for any id down
     * the network path.
     */
    public void clearAdCache(List<String> adPositonIds) {
        rewardVideoAds = null;
    }

    /**
     * ad.bridge 的预加载：同 clearAdCache，下次 show 时从网络加载广告。
     */
    public void preload(List<String> adPositonIds) {
        clearAdCache(adPositonIds);
    }

    /** 边距存为 rewardCount（左）和 playTime（上），同其他广告；全屏激励视频不用 */
    public void setMarginLeft(int marginLeft) {
        // Margins reuse the AdBase reward-count and play-time setters.
        setRewardCount(marginLeft);
    }

    public void setMarginTop(int marginTop) {
        setPlayTime(marginTop);
    }

    public void show(String displayId) {
        showRewardAd(displayId);
    }

    /**
     * 展示奖励激励视频广告
     *
     * @param displayId 广告位ID
     */
    public void showRewardAd(final String displayId) {
        if (!isSdkAvailable()) {
            ToastUtil.makeText(activity, "广告加载失败，当前包体未包含穿山甲广告!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Loading from the network happens while the map is null: on a new instance and after
        // clearAdCache. Otherwise only ads already in the map can be played.
        if (rewardVideoAds == null) {
            // Runs 6000 ms with 1000 ms ticks that do nothing. Only onFinish matters: if no load
            // result cancels it within six seconds, a "please wait" toast appears while loading
            // continues.
            final CountDownTimer timer = new CountDownTimer(6 * 1000, 1000) {
                @Override
                public void onFinish() {
                    ToastUtil.makeText(activity, "当前网络环境较差，请耐心等待!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            };
            timer.start();
            showLoadingDialog(activity, "广告正在加载中...");
            AdSlot adSlot = createAdSlotBuilder()
                    .setCodeId(displayId)
                    .build();
            // Success cancels the timer and plays at once but leaves the dialog up until onAdShow
            // or onVideoError closes it. A null ad cancels nothing, so the timer and dialog keep
            // running. Failure cancels the timer, hides the dialog and posts the error code.
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    timer.cancel();
                    dismissLoadingDialog();
                    LogUtils.e("code = " + code + ",message = " + message);
                    AdEventBus.getInstance().postError("TT:广告加载失败，请检查手机网络是否正常! code = " + code);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                    LogUtils.d("广告加载完成");
                    if (rewardVideoAd != null) {
                        timer.cancel();
                        playRewardVideo(rewardVideoAd);
                    }
                }

                @Override
                public void onRewardVideoCached() {
                    LogUtils.d("本地视频广告加载完成");
                }
            });
        } else {
            // An id absent from the map, or an empty map, posts an error that names the id instead
            // of loading it.
            if (rewardVideoAds.size() > 0 && rewardVideoAds.get(displayId) != null) {
                playRewardVideo(rewardVideoAds.get(displayId));
            } else {
                AdEventBus.getInstance().postError("TT:"+displayId + "\'广告位加载失败，无法进行播放!");
            }
        }
    }

    private void playRewardVideo(TTRewardVideoAd rewardAd) {
        // The listener is set before showRewardVideoAd, so callbacks fired by playback reach it.
        rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Closes the loading dialog left open on the network path once the ad is visible,
                // then counts the view.
                dismissLoadingDialog();
                reportAdView();
                AdEventBus.getInstance().postSuccess("穿山甲广告播放成功!");
            }

            @Override
            public void onAdVideoBarClick() {
                reportAdClick();
            }

            @Override
            public void onAdClose() {
                reportAdClose();
            }

            @Override
            public void onVideoError() {
                dismissLoadingDialog();
                AdEventBus.getInstance().postError("TT:广告加载失败，请检查手机网络是否正常!");
            }

            @Override
            public void onVideoComplete() {
                // Completion hands off to the inherited showRewardVideo.
                showRewardVideo();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // The verify result is only logged; nothing here grants the reward.
                LogUtils.d("onRewardVerify：rewardVerify = " + rewardVerify + "，rewardAmount = " + rewardAmount + "，rewardName = " + rewardName);
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        rewardAd.showRewardVideoAd(activity);
    }

    private void showLoadingDialog(Context context, String message) {
        // setCancelable(false) keeps the user from closing the dialog while the load runs.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        // An existing dialog is shown again as it is, and the builder made on this call goes
        // unused.
        if (loadingDialog == null) {
            loadingDialog = builder.create();
        }
        loadingDialog.show();
    }
}
