// Stand-in for the Guopan (com.flamingo.sdk.access) vendor SDK, which can't be had: only what the
// channel adapter calls, written from its callers.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;

/**
 * The stand-in api. Init succeeds, sign-in succeeds with a stand-in account, a purchase is
 * answered as cancelled by the player unless a test sets {@link #payCode} to 0, and the exit
 * dialog is answered with {@link #exitCode} (1: the player quits). Each answer comes at once.
 */
public class GPApiStandIn implements IGPApi {

    private static GPApiStandIn current = new GPApiStandIn();

    public int initCode = 0;
    public int loginCode = 0;
    public int payCode = 4;
    public int exitCode = 1;
    /** The stand-in account's id. */
    public String uin = "gp_10001";
    /** The signed-in account's id, null when signed out. */
    public String loginUin;
    public GPSDKGamePayment lastPayment;
    public GPSDKPlayerInfo lastPlayerInfo;
    /** The last player info's mType as it was when uploaded. */
    public int lastUploadType;
    private IGPSDKInnerEventObserver observer;

    /** The one api the factory hands out. */
    public static synchronized GPApiStandIn get() {
        return current;
    }

    /** A fresh api with the default answers. */
    public static synchronized GPApiStandIn reset() {
        current = new GPApiStandIn();
        return current;
    }

    /** The player signs out in the vendor's own screens: the SDK tells its observer. */
    public void signOutByPlayer() {
        loginUin = null;
        observer.onSdkLogout();
    }

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        this.observer = observer;
    }

    @Override
    public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv observer) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = initCode;
        observer.onInitFinish(result);
    }

    @Override
    public void login(Context context, IGPUserObsv observer) {
        GPUserResult result = new GPUserResult();
        result.mErrCode = loginCode;
        loginUin = loginCode == 0 ? uin : null;
        observer.onFinish(result);
    }

    @Override
    public String getLoginUin() {
        return loginUin;
    }

    @Override
    public String getLoginToken() {
        return loginUin == null ? null : "token_" + loginUin;
    }

    @Override
    public void logout() {
        loginUin = null;
    }

    @Override
    public void buy(GPSDKGamePayment payment, IGPPayObsv observer) {
        lastPayment = payment;
        GPPayResult result = new GPPayResult();
        result.mErrCode = payCode;
        observer.onPayFinish(result);
    }

    @Override
    public void exit(IGPExitObsv observer) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = exitCode;
        observer.onExitFinish(result);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv observer) {
        lastPlayerInfo = info;
        lastUploadType = info.mType;
        observer.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    @Override
    public String getVersion() {
        return "stand-in 1.0";
    }
}
