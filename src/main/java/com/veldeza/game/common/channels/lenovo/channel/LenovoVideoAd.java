/*
 * Wraps the SQInit and SQVideo rewarded-video SDK on top of AdBase. initAd starts the SDK
 * asynchronously and sets a flag from its callback. showVideoAd then either plays a ready video or
 * fetches one, which plays once onVideoAdReady fires. Playback events are forwarded to AdBase's
 * view, reward and close reports. Every SDK call is guarded by a reflection check, so a package
 * without the SDK gets a toast instead.
 */
package com.veldeza.game.common.channels.lenovo.channel;

import android.app.Activity;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.shenqi.sdk.listener.IInitListener;
import com.shenqi.sdk.listener.VideoListener;
import com.shenqi.sqsdk.SQInit;
import com.shenqi.sqsdk.SQVideo;

/**
 * 联想广告封装
 */

public class LenovoVideoAd extends AdBase {

    /**
     * Set only by the asynchronous init callback. It stays false until that callback reports code
     * 0, and is false again after a failed init.
     */
    private boolean initialized;

    /**
     * Created on the first showVideoAd call and reused afterwards, so it keeps the ad id given on
     * that first call.
     */
    private SQVideo videoAd;

    public LenovoVideoAd(Activity activity) {
        super(activity);
    }

    public void destroy() {
        if (null != videoAd) {
            videoAd.onDestory();
        }
    }

    /**
     * 初始化广告
     */
    public void initAd(String appId) {
        if (isSdkAvailable()) {
            // A code of 0 is treated as success; any other code leaves showVideoAd refusing to
            // play.
            SQInit.Init(activity, appId, new IInitListener() {
                @Override
                public void onInit(int code, String msg) {
                    if (code == 0) {
                        LogUtils.d("广告初始化成功");
                        initialized = true;
                    } else {
                        LogUtils.e("广告初始化失败!");
                        initialized = false;
                    }
                }
            });
        }
    }

    /**
     * 播放激励式视频广告
     *
     * @param sqAdId 广告Id
     */
    public void showVideoAd(String sqAdId) {
        // Also covers calls made before the init callback has arrived, not only a failed init.
        if (!initialized) {
            ToastUtil.makeText(activity, "广告初始化失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isSdkAvailable()) {
            if (null == videoAd) {
                videoAd = new SQVideo(activity, sqAdId, new VideoListener() {
                    @Override
                    public void onVideoAdReady() {
                        LogUtils.d("Video is Ready");
                        // A fetched video plays as soon as it is ready, and only this path sends
                        // reportAdView.
                        videoAd.playVideoAd(activity);
                        reportAdView();
                    }

                    @Override
                    public void onVideoAdPlayComplete() {
                        LogUtils.d("onVideoAdPlayComplete");
                        // Completing the video triggers AdBase's reward handling.
                        showRewardVideo();
                    }

                    @Override
                    public void onVideoAdClose() {
                        LogUtils.d("onVideoAdClose");
                        reportAdClose();
                    }

                    @Override
                    public void onVideoAdFailed(String error) {
                        LogUtils.e("onVideoAdFailed " + error);
                        ToastUtil.makeText(activity, "广告加载失败:" + error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onVideoAdPlayFailed(String error) {
                        LogUtils.e("onVideoAdPlayFailed " + error);
                        ToastUtil.makeText(activity, "广告播放失败:" + error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // A video that is already loaded plays at once. Otherwise fetcgedVideo starts loading
            // it and onVideoAdReady plays it.
            if (videoAd.isVideoReady()) {
                videoAd.playVideoAd(activity);
            } else {
                videoAd.fetcgedVideo();
            }
        } else {
            ToastUtil.makeText(activity, "广告加载失败，当前包体未包含联想广告!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断联想广告是否可用
     */
    public static boolean isSdkAvailable() {
        // Looks up the four SDK classes by name, so callers can check before any of them is
        // loaded. A missing class yields false.
        try {
            Class.forName("com.shenqi.sqsdk.SQInit");
            Class.forName("com.shenqi.sdk.listener.VideoListener");
            Class.forName("com.shenqi.sdk.listener.IInitListener");
            Class.forName("com.shenqi.sqsdk.SQVideo");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
