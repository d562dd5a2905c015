/*
 * Resolves the channel adapter lazily: the first call that needs it reads the
 * CONSOLE_GAME_CHANNEL_SDK meta-data, instantiates that class by reflection and keeps it in a
 * field that every later call shares. Nearly every public method is a one-line forward to that
 * adapter. initApplication discards any cached adapter first, so it belongs before initSdk; called
 * afterwards, it replaces the adapter that init ran on. showFAQS alone never touches the adapter.
 */
package com.veldeza.game.common.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.veldeza.game.common.sdk.activity.CommonFAQSActivity;
import com.veldeza.game.common.sdk.base.ChannelSdkApi;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.veldeza.game.common.sdk.util.ChannelUtil;

/**
 * The facade the game calls. It drives the channel class that the manifest meta-data
 * CONSOLE_GAME_CHANNEL_SDK names.
 */
public class CommonSDKManager {

    /**
     * Created on the first newInstance call and never replaced.
     */
    private static CommonSDKManager instance;

    private ChannelSdkApi channel;

    /**
     * Returns the one shared instance.
     */
    public static synchronized CommonSDKManager newInstance() {
        // Despite its name this returns the same object on every call; synchronized so two threads
        // cannot each create one.
        if (instance == null) {
            instance = new CommonSDKManager();
        }
        return instance;
    }

    /**
     * Returns the cached adapter, creating it on first use. A missing meta-data entry makes
     * className null, Class.forName then fails, and the failure surfaces as an
     * IllegalStateException whose message ends in "null".
     */
    private ChannelSdkApi channel(Context context) {
        if (channel == null) {
            String className = ChannelUtil.getMetaData(context, "CONSOLE_GAME_CHANNEL_SDK");
            try {
                // The class needs a public no-argument constructor and must implement
                // ChannelSdkApi; otherwise the instantiation or the cast fails and is rethrown
                // below.
                channel = (ChannelSdkApi) Class.forName(className).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("No channel class " + className, e);
            }
        }
        return channel;
    }

    /**
     * Registers the application: a new channel instance is made for it.
     */
    public void initApplication(Application application) {
        // Clearing first forces a new adapter built from the application context, so state held by
        // any earlier adapter is dropped.
        channel = null;
        channel(application).initApplication(application);
    }

    public void initSdk(Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callBack) {
        channel(activity).init(activity, initBean, callBack);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel(activity).onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onStart(Activity activity) {
        channel(activity).onStart(activity);
    }

    public void onStop(Activity activity) {
        channel(activity).onStop(activity);
    }

    public void onPause(Activity activity) {
        channel(activity).onPause(activity);
    }

    public void onResume(Activity activity) {
        channel(activity).onResume(activity);
    }

    public void onDestroy(Activity activity) {
        channel(activity).onDestroy(activity);
    }

    /**
     * Maps the game's main panel onto the adapter's showUserCenter.
     */
    public void showMain(Activity activity) {
        channel(activity).showUserCenter(activity);
    }

    public void share(Activity activity, CommonShareInfoBean shareInfo) {
        channel(activity).share(activity, shareInfo);
    }

    public void showAd(Activity activity, String adId, int p1, int p2, int p3, int p4) {
        channel(activity).showAd(activity, adId, p1, p2, p3, p4);
    }

    /**
     * The version comes from the adapter, not from the sdk_version constant that BaseRequestParams
     * sends.
     */
    public String getCommonSDKVersion(Activity activity) {
        return channel(activity).getSdkVersion(activity);
    }

    public String getChannelSDKVersion(Activity activity) {
        return channel(activity).getChannelSdkVersion(activity);
    }

    /**
     * Starts the FAQ screen directly, so it works even when no channel class is configured.
     */
    public void showFAQS(Activity activity) {
        activity.startActivity(new Intent(activity, CommonFAQSActivity.class));
    }
}
