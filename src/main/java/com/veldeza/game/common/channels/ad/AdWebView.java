/*
 * Shows an HTML ad from the scene's ad URL in a WebView laid over the activity's content area, and
 * turns events the page sends through a JavaScript bridge into server reports. createWebView must
 * run before attachWebView: it builds the view, loads the URL, computes the layout and finds the
 * container, and attachWebView adds the view only once all of these exist. Page messages carry a
 * numeric type; load success, video end and click are each reported with the same placement, id,
 * role, scene and ad type fields. A close request is routed through the handler to closeAd, which
 * reports the close and then removes and destroys the view.
 */
package com.veldeza.game.common.channels.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.draritro.tools.CustomWebView;
import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.event.AdEventBus;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.report.AdClickEvent;
import com.veldeza.game.common.sdk.report.AdCloseEvent;
import com.veldeza.game.common.sdk.report.AdPlayReport;
import com.veldeza.game.common.sdk.report.AdRewardEvent;
import com.veldeza.game.common.sdk.report.AdVideoEndEvent;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;

import org.json.JSONObject;

public class AdWebView {

    private Activity activity;
    private CustomWebView webView;
    /**
     * The activity's android.R.id.content view, found in createWebView; closeAd and attachWebView
     * do nothing while it is null.
     */
    private ViewGroup container;
    /**
     * Built in createWebView from width and height, which go in unconverted, as pixels or
     * LayoutParams constants such as MATCH_PARENT (-1), unlike the margins.
     */
    private FrameLayout.LayoutParams layoutParams;

    private int width;
    private int height;
    private int marginLeft;
    private int marginTop;
    private int expand;
    /**
     * channelUserId and commonUserId are sent as the placement and ad id of every report.
     */
    private String channelUserId;
    private String commonUserId;

    private CommonRoleBean role;
    private CommonSDKApiCallBack callback;
    private CommonSceneBean scene;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * closeAd runs there rather than on the bridge thread that receives the close event; any
     * message closes the ad, whatever its what value.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeAd();
        }
    };

    public AdWebView(Activity activity) {
        this.activity = activity;
    }

    /**
     * 视频广告每次关闭时，上报给后台
     */
    private void reportAdClose() {
        // Uses the same fields as the other reports; a failed request is only logged and never
        // stops the close.
        AdCloseEvent adCloseEvent = new AdCloseEvent();

        adCloseEvent.setAdPlacement(channelUserId);
        adCloseEvent.setAdId(commonUserId);
        adCloseEvent.setRole(role);
        adCloseEvent.setAdType(expand);

        adCloseEvent.setScene(scene);

        adCloseEvent.request(activity, new RequestCallback() {
            @Override
            public void onFail(String code, String message) {
                LogUtils.e("广告关闭：code = " + code + ", message = " + message);
            }

            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("广告关闭打点成功");
            }
        });
    }

    public void setScene(CommonSceneBean scene) {
        this.scene = scene;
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

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public void setRole(CommonRoleBean role) {
        this.role = role;
    }

    public void setCallback(CommonSDKApiCallBack callback) {
        this.callback = callback;
    }

    public void createWebView() {
        webView = new CustomWebView(activity);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only these connection-level codes close the ad; other load errors leave it on
                // screen.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
                    //连接失败
                    ToastUtil.makeText(activity, "网络连接失败，广告无法正常加载!", Toast.LENGTH_SHORT).show();
                    closeAd();
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //Ssl证书校验错误时取消加载
                handler.cancel();
            }
        });

        WebSettings webSettings = webView.getSettings();
        // Network images are explicitly allowed so the ad's pictures load.
        webSettings.setBlockNetworkImage(false);

        // The page calls adListener on the object named JsToNative, so this name must match the ad
        // page's scripts.
        webView.addJavascriptInterface(new AdJsBridge(), "JsToNative");
        // The scene must be set before createWebView; loading starts before the view is attached
        // to the container.
        webView.loadUrl(scene.getAdUrl());
        webView.setBackgroundColor(Color.TRANSPARENT);

        layoutParams = new FrameLayout.LayoutParams(getWidth(), getHeight());

        // The view is centred horizontally first, and the left margin then shifts it right from
        // that position.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        // Margins are taken as dp and converted to pixels; only left and top are applied, while
        // right and bottom stay 0.
        int left = DensityUtils.dip2px(activity, getMarginLeft());
        int top = DensityUtils.dip2px(activity, getMarginTop());
        layoutParams.setMargins(left, top, 0, 0);
        container = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void closeAd() {
        // After the first close, webView is null, so a second call (a page close plus a network
        // error, for example) reports the close only once.
        if (container != null && webView != null) {
            reportAdClose();

            container.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public void attachWebView() {
        // If createWebView never ran, nothing is added and no error is raised.
        if (container != null && webView != null && layoutParams != null) {
            container.addView(webView, layoutParams);
        }
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public class AdJsBridge {

        @JavascriptInterface
        public void adListener(String stringBuffer) {
            try {
                LogUtils.d(stringBuffer);
                JSONObject jsonObject = new JSONObject(stringBuffer);

                // Each message is a JSON object with an int "type"; type 2 also needs a "data"
                // object.
                int type = jsonObject.getInt("type");

                switch (type) {
                    case 0: //广告加载成功
                        // The success event is posted before the start-of-play report is sent;
                        // that report's outcome is only logged.
                        AdEventBus.getInstance().postSuccess("3K广告加载成功!");

                        AdPlayReport adPlayReport = new AdPlayReport();

                        adPlayReport.setAdPlacement(channelUserId);
                        adPlayReport.setAdId(commonUserId);
                        adPlayReport.setRole(role);

                        adPlayReport.setScene(scene);
                        adPlayReport.setAdType(expand);

                        adPlayReport.request(activity, new RequestCallback() {
                            @Override
                            public void onFail(String code, String message) {
                                LogUtils.e("广告开始播放：code = " + code + ", message = " + message);
                            }

                            @Override
                            public void onSuccess(String code, String message) {
                                LogUtils.d("广告开始播放打点成功");
                            }
                        });
                        break;

                    case 3:  //广告加载失败
                        AdEventBus.getInstance().postError("3K广告加载失败!");
                        break;

                    case 4:  //用户关闭广告事件
                        // Hands the close to the handler's thread instead of calling closeAd on
                        // this thread.
                        handler.sendEmptyMessage(0);
                        break;

                    case 1: //视频广告的视频部分播放结束事件
                        AdVideoEndEvent adVideoEndEvent = new AdVideoEndEvent();

                        adVideoEndEvent.setAdPlacement(channelUserId);
                        adVideoEndEvent.setAdId(commonUserId);
                        adVideoEndEvent.setRole(role);

                        adVideoEndEvent.setScene(scene);
                        adVideoEndEvent.setAdType(expand);

                        adVideoEndEvent.request(activity, new RequestCallback() {
                            @Override
                            public void onFail(String code, String message) {
                                LogUtils.e("视频广告的视频部分播放结束：code = " + code + ", message = " + message);
                            }

                            @Override
                            public void onSuccess(String code, String message) {
                                LogUtils.d("视频广告的视频部分播放结束打点成功");

                                //进行奖励打点
                                if (scene.getType().equals("1")) {
                                    AdRewardEvent adRewardEvent = new AdRewardEvent();

                                    adRewardEvent.setAdPlacement(channelUserId);
                                    adRewardEvent.setAdId(commonUserId);
                                    adRewardEvent.setRole(role);

                                    adRewardEvent.setScene(scene);
                                    adRewardEvent.setAdType(expand);
                                    adRewardEvent.setRewardStatus("1");

                                    adRewardEvent.request(activity, new RequestCallback() {
                                        @Override
                                        public void onFail(String code, String message) {
                                            LogUtils.e("奖励广告条件达成：code = " + code + ", message = " + message);
                                        }

                                        @Override
                                        public void onSuccess(String code, String message) {
                                            LogUtils.d("奖励广告条件达成打点成功");
                                        }
                                    });
                                    callback.adAwardSuccess(null);
                                }
                            }
                        });
                        break;

                    case 2: //用户点击的广告事件
                        AdClickEvent adClickEvent = new AdClickEvent();
                        adClickEvent.setAdPlacement(channelUserId);
                        adClickEvent.setAdId(commonUserId);
                        adClickEvent.setRole(role);

                        adClickEvent.setScene(scene);
                        adClickEvent.setAdType(expand);

                        adClickEvent.request(activity, new RequestCallback() {
                            @Override
                            public void onFail(String code, String message) {
                                LogUtils.e("用户点击了广告：code = " + code + ", message = " + message);
                            }

                            @Override
                            public void onSuccess(String code, String message) {
                                LogUtils.d("用户点击了广告打点成功");
                            }
                        });

                        // Read after the click report is sent, so a missing "data" object still
                        // leaves the click reported but throws before any link opens.
                        JSONObject dataJson = jsonObject.getJSONObject("data");

                        String adClick;

                        // When data.ad_type is 4 the page supplies its own click URL; any other
                        // value falls back to the scene's configured click URL.
                        if (dataJson.getInt("ad_type") == 4) {
                            adClick = dataJson.getString("ad_click_url");
                        } else {
                            adClick = scene.getAdClickUrl();
                        }


                        LogUtils.d("用户点击的广告链接：" + adClick);

                        Uri contentUrl = Uri.parse(adClick);
                        Intent intent = new Intent(Intent.ACTION_VIEW, contentUrl);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // With component and selector cleared and CATEGORY_BROWSABLE added, the
                        // system chooses an app that can open the URI; if none exists,
                        // startActivity throws ActivityNotFoundException, which the outer catch
                        // logs.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        activity.startActivity(intent);
                        break;
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }
}
