package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in of the Xiaomi online-game SDK. Sign-in succeeds with a stand-in account made from the
 * app id once Init was called for the app, and fails (-102) before; a payment answers cancelled
 * (-18004) unless a test sets the next answer; the exit dialog answers that the player stays.
 */
public class MiCommplatform {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static Application application;
    private static MiAppInfo appInfo;
    private static Integer nextPay;
    /** The last purchase, for tests. */
    public static MiBuyInfo lastBuy;

    public static void Init(Application app, MiAppInfo info, final OnInitProcessListener listener) {
        application = app;
        appInfo = info;
        MAIN.post(() -> {
            listener.finishInitProcess(new ArrayList<String>(), 0);
            listener.onMiSplashEnd();
        });
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** For tests: the code the next payment answers with (0 paid, -18003 failed...). */
    public static void payNext(int code) {
        nextPay = code;
    }

    public void onMainActivityCreate(Activity activity) {
    }

    public void onMainActivityDestory(Activity activity) {
    }

    /**
     * Unlike the SDK, no login page opens here, and success depends only on whether Init was given
     * this activity's application.
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final boolean ready = application != null && application == activity.getApplication();
        final MiAccountInfo account = ready
                ? new MiAccountInfo("xm" + appInfo.getAppId(), UUID.randomUUID().toString()) : null;
        MAIN.post(() -> listener.finishLoginProcess(ready ? 0 : -102, account));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        lastBuy = buyInfo;
        final int code = nextPay != null ? nextPay : -18004;
        nextPay = null;
        MAIN.post(() -> listener.finishPayProcess(code));
    }

    /**
     * Unlike the SDK, no exit dialog shows here, and the answer is always 10002, never the
     * quitting 10001.
     */
    public void miAppExit(Activity activity, final OnExitListner listener) {
        MAIN.post(() -> listener.onExit(10002));
    }
}
