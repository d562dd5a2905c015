package com.meizu.gamesdk.offline.core;

import android.app.Activity;
import android.os.Bundle;

import com.meizu.gamesdk.model.callback.MzLoginListener;
import com.meizu.gamesdk.model.callback.MzPayListener;

/**
 * Stand-in of the Meizu offline game SDK: the same answers as the online stand-in (sign-in
 * succeeds, payment answers cancelled unless a test sets it paid).
 */
public class MzGameCenterPlatform {

    /** Whether onActivityCreate has been called, for tests. */
    public static boolean activityCreated;

    public static void init(Activity activity, String appId, String appKey) {
        com.meizu.gamesdk.online.core.MzGameCenterPlatform.init(activity, appId, appKey);
    }

    public static void login(Activity activity, MzLoginListener listener) {
        com.meizu.gamesdk.online.core.MzGameCenterPlatform.login(activity, listener);
    }

    public static void onActivityCreate(Activity activity) {
        activityCreated = true;
    }

    public static void singlePay(Activity activity, Bundle order, MzPayListener listener) {
        com.meizu.gamesdk.online.core.MzGameCenterPlatform.payOnline(activity, order, listener);
    }
}
