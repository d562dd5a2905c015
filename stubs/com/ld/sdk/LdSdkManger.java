// Stand-in for the Leidian game SDK (com.ld.sdk), which can't be had: written from the callers.
package com.ld.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

/**
 * The Leidian SDK's entry, spelled as its callers spell it. Init answers 0; the login view signs in
 * a stand-in account ("ld" + the game id, or the one the float view switched to); a payment answers
 * cancelled and the exit view that the player stays, unless a test sets the next answer. Answers
 * come on the main thread. Tests read what the SDK was given from the public fields.
 */
public class LdSdkManger {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LdSdkManger instance = new LdSdkManger();

    public LdInfo info;
    public LdPayInfo lastPay;
    public LdGameInfo game;
    public boolean floatViewShown;
    public boolean released;
    private String account;
    private LoginCallBack login;
    private int initCode;
    private int payCode = -1;
    private int exitCode = 1;

    public static LdSdkManger getInstance() {
        return instance;
    }

    /** For tests: a fresh SDK. */
    public static void reset() {
        instance = new LdSdkManger();
    }

    /** For tests: the code the next init answers with (0 ready). */
    public void initNext(int code) {
        initCode = code;
    }

    /** For tests: the code the next payment answers with (0 paid). */
    public void payNext(int code) {
        payCode = code;
    }

    /** For tests: the code the next exit view answers with (0 the player leaves). */
    public void exitNext(int code) {
        exitCode = code;
    }

    /** For tests: the player switches to that account in the float view. */
    public void switchAccount(String uid) {
        account = uid;
        final LoginCallBack callBack = login;
        MAIN.post(() -> callBack.callback(2, "", "", "", "切换账号"));
    }

    public void init(Activity activity, LdInfo info, final InitCallBack callBack) {
        this.info = info;
        final int code = initCode;
        initCode = 0;
        MAIN.post(() -> callBack.callback(code, code == 0 ? "初始化成功" : "初始化失败"));
    }

    public void showLoginView(Activity activity, final LoginCallBack callBack) {
        login = callBack;
        if (account == null) {
            account = "ld" + info.gameId;
        }
        final String uid = account;
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        MAIN.post(() -> callBack.callback(0, uid, timestamp, sign(uid, timestamp), "登录成功"));
    }

    public void showChargeView(Activity activity, LdPayInfo payInfo, final PayCallback callBack) {
        lastPay = payInfo;
        final int code = payCode;
        payCode = -1;
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        final String uid = account;
        // No charge view is shown: the answer is posted to the main thread at once, whereas the
        // vendor SDK answers only after the player leaves its charge view.
        MAIN.post(() -> callBack.callback(code, uid, timestamp, sign(uid, timestamp),
                code == 0 ? "支付成功" : "取消支付"));
    }

    public void enterGame(Activity activity, LdGameInfo gameInfo, final EntryCallback callBack) {
        game = gameInfo;
        MAIN.post(() -> callBack.callback(0, "进入游戏"));
    }

    public void showExitView(Activity activity, final ExitCallBack callBack) {
        final int code = exitCode;
        exitCode = 1;
        MAIN.post(() -> callBack.onFinish(code, code == 0 ? "退出游戏" : "继续游戏"));
    }

    public void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public void hideFlowView(Activity activity) {
        floatViewShown = false;
    }

    public void DoRelease(Activity activity) {
        released = true;
        floatViewShown = false;
    }

    private String sign(String uid, String timestamp) {
        return Integer.toHexString((uid + timestamp + info.appSecret).hashCode());
    }
}
