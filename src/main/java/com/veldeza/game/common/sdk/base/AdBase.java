/*
 * Holds the settings of one ad and sends analytics events built from them. Each report method
 * copies placement, id, scene, role and type into a new event object and sends it with the
 * activity, only logging the outcome. The video-end report chains into the reward step: after that
 * event succeeds, a true reward condition notifies the API callback and sends a reward event. The
 * setters have to run before any report, because each event reads the current field values when it
 * is sent.
 */
package com.veldeza.game.common.sdk.base;

import android.app.Activity;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.report.AdClickEvent;
import com.veldeza.game.common.sdk.report.AdCloseEvent;
import com.veldeza.game.common.sdk.report.AdPlayReport;
import com.veldeza.game.common.sdk.report.AdRewardEvent;
import com.veldeza.game.common.sdk.report.AdVideoEndEvent;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;

/**
 * 广告基类，负责广告相关的打点上报
 */
public class AdBase {

    /**
     * Used as the context for every event request.
     */
    protected Activity activity;
    private int adType;
    private String adPlacement;
    private CommonRoleBean role;
    private CommonSceneBean scene;
    private String adId;
    /**
     * maxCount, videoDuration, playTime and rewardCount are only stored and returned here; no
     * report method reads them.
     */
    private int maxCount;
    private int videoDuration;
    private int playTime;
    private int rewardCount;
    private CommonSDKApiCallBack apiCallBack;

    /**
     * The constructor is protected, so instances come from subclasses; all other fields stay null
     * or zero until their setters run.
     */
    protected AdBase(Activity activity) {
        this.activity = activity;
    }

    protected void reportAdClick() {
        final AdClickEvent event = new AdClickEvent();
        event.setAdPlacement(getAdPlacement());
        event.setAdId(getAdId());
        event.setScene(getScene());
        event.setRole(getRole());
        event.setAdType(getAdType());
        // Failures are only logged; nothing retries and the caller is not told.
        event.request(activity, new RequestCallback() {

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("广告被点击打点成功");
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("广告被点击打点失败：code = " + code + ", message = " + message);
            }
        });
    }

    protected void reportAdClose() {
        // Carries the same fields as the click report and differs only in event class and log
        // text.
        final AdCloseEvent event = new AdCloseEvent();
        event.setAdPlacement(getAdPlacement());
        event.setAdId(getAdId());
        event.setRole(getRole());
        event.setScene(getScene());
        event.setAdType(getAdType());
        event.request(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("关闭广告打点成功");
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("关闭广告打点失败：code = " + code + ", message = "
                        + message);
            }
        });
    }

    protected void showRewardVideo() {
        // Always passes true, so a successful video-end report always leads on to the reward step.
        showVideoAd(true);
    }

    protected void reportAdView() {
        // The view report is sent on its own and does not lead to the reward step.
        final AdPlayReport event = new AdPlayReport();
        event.setAdPlacement(getAdPlacement());
        event.setAdId(getAdId());
        event.setScene(getScene());
        event.setRole(getRole());
        event.setAdType(getAdType());
        event.request(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("观看广告打点成功");
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("观看广告打点失败：code = " + code + ", message = "
                        + message);
            }
        });
    }

    /**
     * The report methods read values through these public getters rather than the fields, so a
     * subclass that overrides a getter changes what is reported.
     */
    public int getAdType() {
        return adType;
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public CommonRoleBean getRole() {
        return role;
    }

    public CommonSDKApiCallBack getApiCallBack() {
        return apiCallBack;
    }

    public String getAdId() {
        return adId;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public CommonSceneBean getScene() {
        return scene;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    /**
     * The condition is final so the asynchronous callback can use it; if the video-end event
     * fails, the reward step never runs and the game is not told of any reward.
     */
    protected void showVideoAd(final boolean rewardCondition) {
        AdVideoEndEvent event = new AdVideoEndEvent();
        event.setAdPlacement(getAdPlacement());
        event.setAdId(getAdId());
        event.setScene(getScene());
        event.setRole(getRole());
        event.setAdType(getAdType());
        event.request(activity, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("视频广告的视频部分播放结束打点成功");
                reportRewardCondition(rewardCondition);
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("视频广告的视频部分播放结束：code = " + code
                        + ", message = " + message);
            }
        });
    }

    protected void reportRewardCondition(boolean rewardCondition) {
        // False does nothing. True calls adAwardSuccess(null) before the reward event is sent, so
        // the game is told of the reward even if that report then fails; the API callback must
        // already be set or this throws NullPointerException.
        if (rewardCondition) {
            getApiCallBack().adAwardSuccess(null);
            AdRewardEvent rewardEvent = new AdRewardEvent();
            rewardEvent.setAdPlacement(getAdPlacement());
            rewardEvent.setAdId(getAdId());
            rewardEvent.setScene(getScene());
            rewardEvent.setRole(getRole());
            rewardEvent.setAdType(getAdType());
            rewardEvent.setRewardStatus("1");// 广告条件达成对应的值固定为1
            rewardEvent.request(activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("奖励广告条件达成打点成功");
                }

                @Override
                public void onFail(String code, String message) {
                    LogUtils.e("奖励广告条件达成打点失败：code = " + code + ", message = "
                            + message);

                }
            });
        }
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setScene(CommonSceneBean scene) {
        this.scene = scene;
    }

    public void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    public void setRole(CommonRoleBean role) {
        this.role = role;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setApiCallBack(CommonSDKApiCallBack apiCallBack) {
        this.apiCallBack = apiCallBack;
    }

    /** The expand value, reported as adType. */
    public void setExpand(int expand) {
        // This writes the same field as setAdType, so whichever of the two runs last decides the
        // reported type.
        setAdType(expand);
    }

    public void setCallBack(CommonSDKApiCallBack callBack) {
        // Alias of setApiCallBack; both write the same field.
        setApiCallBack(callBack);
    }
}
