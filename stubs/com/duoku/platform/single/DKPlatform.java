package com.duoku.platform.single;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

/**
 * Stand-in for the Baidu single-player platform (DuoKu), which can't be had here: only the calls
 * the Baidu single-player channel makes. Init succeeds (5001) unless a test sets initCode, login
 * always signs in with a stand-in account (7000: any other code would make the channel ask again
 * without end), and the pay centre answers cancelled (3012) unless a test sets payStatus to 3010
 * (paid). Answers come on the main thread as JSON text.
 */
public class DKPlatform {

    private static final DKPlatform INSTANCE = new DKPlatform();

    /** The function_code the next init answers with. */
    public static int initCode = 5001;
    /** The function_status_code the next pay answers with. */
    public static int payStatus = 3012;
    /** The account the next login signs in with. */
    public static String account = "dk_10001";

    public static DKPlatform getInstance() {
        return INSTANCE;
    }

    public void invokeBDInitApplication(Application application) {
    }

    public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode, IDKSDKCallBack callback) {
        answer(callback, "{\"function_code\":" + initCode + "}");
    }

    public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
        answer(callback, "{\"function_code\":0}");
    }

    public void invokeBDInit(Activity activity, IDKSDKCallBack callback) {
        invokeBDLogin(activity, callback);
    }

    public void invokeBDLogin(Activity activity, IDKSDKCallBack callback) {
        answer(callback, "{\"function_code\":7000,\"bd_uid\":\"" + account + "\",\"bd_token\":\"token_" + account + "\"}");
    }

    public void invokePayCenterActivity(Activity activity, GamePropsInfo info, String unused1, String unused2,
                                        IDKSDKCallBack callback) {
        answer(callback, "{\"function_status_code\":" + payStatus + "}");
    }

    /** The player confirms the exit. */
    public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
        answer(callback, "{\"function_code\":0}");
    }

    public void resumeBaiduMobileStatistic(Activity activity) {
    }

    public void pauseBaiduMobileStatistic(Activity activity) {
    }

    private static void answer(final IDKSDKCallBack callback, final String json) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(json);
            }
        });
    }
}
