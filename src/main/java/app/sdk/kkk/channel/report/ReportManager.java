/*
 * Holds at most one listener in a lazily made singleton. Every method checks it and either
 * forwards the JSON unchanged or logs it as an error. Events sent before setListener are not kept,
 * so a listener installed later never sees them.
 */
package app.sdk.kkk.channel.report;

import cn.draritro.tools.LogUtils;

/**
 * The one way KKK events reach the channel: each call goes to the installed
 * {@link ReportListener}; without one it is only logged.
 */
public class ReportManager {

    private static ReportManager instance;

    private ReportListener listener;

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener, and null sends all later events to the log.
     */
    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * The way to log in, once the KKK init is done or a login was refused.
     */
    public void notifyLoginType(String json) {
        // The same null check guards every method below.
        if (listener == null) {
            LogUtils.e("未设置监听，登录方式：" + json);
            return;
        }
        listener.onLoginInfo(json);
    }

    /**
     * A KKK account logged in (the offline account, a saved user, or one from the login dialog).
     */
    public void login(String json) {
        if (listener == null) {
            LogUtils.e("未设置监听，登录：" + json);
            return;
        }
        listener.onLoginSuccess(json);
    }

    public void openForum(String json) {
        if (listener == null) {
            LogUtils.e("未设置监听，论坛：" + json);
            return;
        }
        listener.openForum(json);
    }

    public void exchangeGift(String json) {
        if (listener == null) {
            LogUtils.e("未设置监听，礼包：" + json);
            return;
        }
        listener.exchangeGift(json);
    }

    public void shareSuccess(String json) {
        if (listener == null) {
            LogUtils.e("未设置监听，分享：" + json);
            return;
        }
        listener.shareSuccess(json);
    }
}
