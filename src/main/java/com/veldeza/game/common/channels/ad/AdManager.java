/*
 * Holds the ad settings a caller assigns through setters and, on show(), copies them into one of
 * two presenters: an AdWebView laid over the activity's content area when the scene type is "4",
 * otherwise an AdWebDialog. Setters must run before show(), which reads the fields only at that
 * moment, so reassigning a field later does not reach a presenter already shown. Pause, resume,
 * close and dismiss act on whichever presenter show() last created and do nothing if none exists.
 */
package com.veldeza.game.common.channels.ad;

import android.app.Activity;
import android.widget.Toast;

import cn.draritro.tools.device.DeviceInfoUtils;

import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;

/**
 * @description 封装一个广告的管理类
 */
public class AdManager {

    /**
     * Serves both presenters as their host; show() also uses it for the network check and the
     * offline toast.
     */
    private Activity activity;
    /**
     * Assigned only by show() in the non-"4" branch, so pauseDialog, resumeDialog and
     * dismissDialog are no-ops until then.
     */
    private AdWebDialog adDialog;
    /**
     * Assigned only by show() when the scene type is "4".
     */
    private AdWebView webAd;

    private String channelUserId;
    private String commonUserId;
    /**
     * marginLeft, marginTop, width and height reach only the embedded AdWebView; the dialog branch
     * never passes them on.
     */
    private int marginLeft;
    private int marginTop;
    private int width;
    private int height;
    /**
     * Passed to both presenters; AdWebView sends it as the ad type in every report it makes.
     */
    private int expand;
    private CommonRoleBean role;
    private CommonSDKApiCallBack callback;
    private CommonSceneBean scene;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 暂停视频播放
     */
    public void pauseDialog() {
        // Only the dialog exposes video control here; the embedded AdWebView has no pause or
        // resume path.
        if (adDialog != null) {
            adDialog.pauseVideo();
        }
    }

    /**
     * 继续视频播放
     */
    public void resumeDialog() {
        if (adDialog != null) {
            adDialog.resumeVideo();
        }
    }

    /**
     * 隐藏并且销毁视频
     */
    public void close() {
        // Both are called so that whichever branch show() took is torn down; each checks its own
        // reference for null.
        closeWebView();
        dismissDialog();
    }

    /**
     * 隐藏并且销毁视频
     */
    public void closeWebView() {
        if (webAd != null) {
            webAd.closeAd();
        }
    }

    public void dismissDialog() {
        if (adDialog != null) {
            adDialog.dismiss();
        }
    }

    public void show() {
        // When offline, neither presenter is built and only a toast appears.
        boolean networkConnected = DeviceInfoUtils.isNetworkConnected(activity);

        if (networkConnected) {
            // setScene must have been called first; the string comparison sends "4" to the
            // embedded view and every other type to the dialog.
            if (getScene().getType().equals("4")) {
                webAd = new AdWebView(activity);
                webAd.setScene(getScene());
                webAd.setChannelUserId(getChannelUserId());
                webAd.setCommonUserId(getCommonUserId());
                webAd.setExpand(getExpand());
                webAd.setRole(getRole());
                webAd.setCallback(getCallback());

                webAd.setMarginLeft(getMarginLeft());
                webAd.setMarginTop(getMarginTop());
                webAd.setWidth(getWidth());
                webAd.setHeight(getHeight());

                // Order matters: createWebView builds the view, layout and container lookup, and
                // attachWebView adds the view only when all three exist.
                webAd.createWebView();
                webAd.attachWebView();
            } else {
                adDialog = new AdWebDialog(activity, activity);
                adDialog.setSceneBean(getScene());
                adDialog.setChannelUserId(getChannelUserId());
                adDialog.setCommonUserId(getCommonUserId());
                adDialog.setExpand(getExpand());//广告位置
                adDialog.setRole(getRole());
                adDialog.setApiCallBack(getCallback());
                adDialog.initWebView();
                adDialog.show();
            }
        } else {
            ToastUtil.makeText(activity, "请检查手机网络是否打开!", Toast.LENGTH_SHORT).show();
        }
    }

    public void setScene(CommonSceneBean scene) {
        this.scene = scene;
    }

    public CommonSceneBean getScene() {
        return scene;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getCommonUserId() {
        return commonUserId;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public CommonRoleBean getRole() {
        return role;
    }

    public void setRole(CommonRoleBean role) {
        this.role = role;
    }

    public CommonSDKApiCallBack getCallback() {
        return callback;
    }

    public void setCallback(CommonSDKApiCallBack callback) {
        this.callback = callback;
    }
}
