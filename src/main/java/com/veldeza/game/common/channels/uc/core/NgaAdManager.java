/*
 * Wraps the NGA ad SDK for one activity. The constructor finds the activity's content view and
 * starts SDK init with the given app id. Each load method builds a properties object for its ad
 * type, attaches a listener and hands it to the SDK's loadAd. Each listener stores the controller
 * from onReadyAd in a field and shows the ad at once, routes click, close and show events to the
 * AdBase report methods, and logs and toasts errors. Banners also get a container added to the
 * content view, and a rewarded video calls showRewardVideo on completion and is released with
 * destroyVideoAd.
 */
package com.veldeza.game.common.channels.uc.core;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.LogUtils;
import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAGeneralController;
import cn.sirius.nga.properties.NGAGeneralListener;
import cn.sirius.nga.properties.NGAGeneralProperties;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class NgaAdManager extends AdBase {

    /**
     * App id used for SDK init and for every ad request; banner, interstitial and video take it as
     * an argument, while the general ad puts it in its parameter map.
     */
    private String appId;

    /**
     * Supplied by the caller and passed straight to NGASDK.init; this class does not act on init
     * results itself.
     */
    private NGASDK.InitCallback  initCallback;
    /**
     * The activity's android.R.id.content view, the parent to which banner containers are added
     * and from which they are removed.
     */
    private ViewGroup contentView;

    public NgaAdManager(Activity activity,String appId, NGASDK.InitCallback  initCallback) {
        super(activity);
        this.appId = appId;
        this.initCallback = initCallback;
        // Resolved once at construction and reused by every showBanner call.
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Initialization starts inside the constructor, so each new instance issues its own SDK
        // init call.
        initSdk();
    }

    private void initSdk() {
        NGASDK sdk = NGASDKFactory.getNGASDK();
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        // debugMode is fixed to false; appId is the only init value the caller supplies.
        params.put("debugMode", false);
        sdk.init(activity, params, initCallback);
    }

    /**
     * 判断uc广告sdk是否可用
     */
    public static boolean isSdkAvailable() {
        // Probes five SDK classes by name; the first missing one throws ClassNotFoundException and
        // the result is false, so true means all five were found on the classpath.
        try{
            Class.forName("cn.sirius.nga.properties.NGAVideoController");
            Class.forName("cn.sirius.nga.properties.NGAVideoProperties");
            Class.forName("cn.sirius.nga.NGASDK");
            Class.forName("cn.sirius.nga.NGASDKFactory");
            Class.forName("cn.sirius.nga.properties.NGAVideoListener");
            return true;
        }catch (ClassNotFoundException e){
            return false;
        }
    }

    /**
     * Holds the current banner's view so the next showBanner can remove it before adding a new
     * one.
     */
    private RelativeLayout bannerContainer;
    private NGABannerProperties bannerProperties;
    public void showBanner(String posId){
        // The previous banner is closed and its container removed first, so after each call only
        // the newest container from this class is attached to the content view.
        if (bannerController != null) {
            bannerController.closeAd();
        }
        if (bannerContainer != null) {
            contentView.removeView(bannerContainer);
        }
        bannerContainer = new RelativeLayout(activity);
        // The SDK gets this container, together with the app and position ids, as the view to
        // render the banner into.
        bannerProperties = new NGABannerProperties(activity, appId, posId, bannerContainer);
        bannerProperties.setListener(new NGABannerListener() {

            @Override
            public void onClickAd() {
                reportAdClick();
            }

            @Override
            public void onCloseAd() {
                reportAdClose();
            }

            @Override
            public void onErrorAd(int code, String message) {
                LogUtils.e("广告过程发生错误:"+message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public<T extends NGAdController> void onReadyAd(T controller) {
                LogUtils.d("广告已准备好，通知广告逻辑生成并获取得到控制对象");
                // The controller arrives through this callback after loadAd; it is kept so the
                // next showBanner can close it, and the banner is shown immediately.
                bannerController = (NGABannerController) controller;
                if (bannerController != null) {
                    bannerController.showAd();
                }
            }

            @Override
            public void onRequestAd() {
                LogUtils.d("");
            }

            @Override
            public void onShowAd() {
                reportAdView();
            }


        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Width fills the parent and height wraps the banner; the left and top margins are
        // getRewardCount() and getPlayTime() passed through DensityUtils.dip2px.
        layoutParams.setMargins(DensityUtils.dip2px(activity, getRewardCount()),DensityUtils.dip2px(activity,getPlayTime()),0,0);
        // Added to the content view before the load request, so the container is already in the
        // layout when onReadyAd shows the banner.
        contentView.addView(bannerContainer, layoutParams);
        NGASDK sdk = NGASDKFactory.getNGASDK();
        sdk.loadAd(bannerProperties);
    }
    /**
     * Set only from onReadyAd, so it stays null until the first banner is ready; the next
     * showBanner closes it but does not clear it.
     */
    private NGABannerController bannerController;

    private NGAGeneralProperties generalProperties;
    /**
     * Unlike the other ad types, the general ad passes its ids in a parameter map and supplies no
     * container view.
     */
    public void loadGeneralAd(String posId){
        Map<String,Object> params = new HashMap<>();
        params.put("appId",appId);
        params.put("posId",posId);
        params.put("adType",20);

        generalProperties = new NGAGeneralProperties(activity, null, params);
        generalProperties.setListener(new NGAGeneralListener() {

            @Override
            public void onClickAd() {
                reportAdClick();
            }

            @Override
            public void onCloseAd() {
                reportAdClose();
            }

            @Override
            public void onErrorAd(int code, String message) {
                LogUtils.e("广告过程发生错误:"+message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEvent(NGAdEvent event) {
                // Event ids other than 1 and 2 fall through to the generic log branch.
                int eventId = event.eventId;
                if (eventId == 1) {
                    LogUtils.d("");
                } else if (eventId == 2) {
                    LogUtils.d("操作按钮被点击（第二次或者以上）");
                } else {
                    LogUtils.d("触发未知特殊事件");
                }
            }

            @Override
            public<T extends NGAdController> void onReadyAd(T controller) {
                LogUtils.d("广告已准备好，通知广告逻辑生成并获取得到控制对象");
                generalController = (NGAGeneralController) controller;
                if (generalController != null) {
                    generalController.showAd();
                }
            }

            @Override
            public void onRequestAd() {
                LogUtils.d("");
            }

            @Override
            public void onShowAd() {
                reportAdView();
            }


        });
        NGASDK sdk = NGASDKFactory.getNGASDK();
        sdk.loadAd(generalProperties);
    }
    private NGAGeneralController generalController;

    private NGAInsertProperties insertProperties;
    /**
     * Requests an interstitial for the position id with no container view, and the listener shows
     * it as soon as it is ready.
     */
    public void loadInterstitialAd(String posId){
        insertProperties = new NGAInsertProperties(activity, appId, posId,null);
        insertProperties.setListener(new NGAInsertListener() {

            @Override
            public void onClickAd() {
                reportAdClick();
            }

            @Override
            public void onCloseAd() {
                reportAdClose();
            }

            @Override
            public void onErrorAd(int code, String message) {
                LogUtils.e("广告过程发生错误:"+message);
                ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public<T extends NGAdController> void onReadyAd(T controller) {
                LogUtils.d("广告已准备好，通知广告逻辑生成并获取得到控制对象");
                insertController = (NGAInsertController) controller;
                if (insertController != null) {
                    insertController.showAd();
                }
            }

            @Override
            public void onRequestAd() {
                LogUtils.d("");
            }

            @Override
            public void onShowAd() {
                reportAdView();
            }


        });
        NGASDK sdk = NGASDKFactory.getNGASDK();
        sdk.loadAd(insertProperties);
    }
    private NGAInsertController insertController;

    public void loadVideoAd(String posId){
        // The availability probe runs on every call; without the SDK classes only a toast is shown
        // and nothing is requested.
        if(isSdkAvailable()){
            // Kept local, unlike the other ad types' properties, because only the listener and the
            // SDK use it after loadAd.
            NGAVideoProperties videoProperties = new NGAVideoProperties(activity, appId, posId);
            videoProperties.setListener(new NGAVideoListener() {

                @Override
                public void onClickAd() {
                    reportAdClick();
                }

                @Override
                public void onCloseAd() {
                    // After reporting, the stored controller is closed too; it stays in the field
                    // until destroyVideoAd clears it.
                    reportAdClose();
                    if (videoController != null) {
                        videoController.closeAd();
                    }
                }

                @Override
                public void onCompletedAd() {
                    showRewardVideo();
                }

                @Override
                public void onErrorAd(int code, String message) {
                    LogUtils.e("广告过程发生错误:"+message);
                    ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public<T extends NGAdController> void onReadyAd(T controller) {
                    LogUtils.d("广告已准备好，通知广告逻辑生成并获取得到控制对象");
                    videoController = (NGAVideoController) controller;
                    if (videoController != null) {
                        videoController.showAd();
                    }
                }

                @Override
                public void onRequestAd() {
                    LogUtils.d("");
                }

                @Override
                public void onShowAd() {
                    reportAdView();
                }
            });

            NGASDK sdk = NGASDKFactory.getNGASDK();
            sdk.loadAd(videoProperties);
        }else{
            ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shared by the ready callback, the close handler and destroyVideoAd.
     */
    private NGAVideoController videoController;

    /**
     * Destroys and clears the last ready video controller; a repeated call, or one before any
     * video was ready, does nothing.
     */
    public void destroyVideoAd(){
        if (videoController != null) {
            videoController.destroyAd();
            videoController = null;
        }
    }
}
