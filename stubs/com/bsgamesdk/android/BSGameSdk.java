// Stand-in for the Bilibili game SDK (com.bsgamesdk.android), which can't be had: written from the callers.
package com.bsgamesdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Bilibili SDK's entry. initialize answers ready; login signs in a stand-in account (a numeric
 * uid); a payment answers failed (the player cancelled) unless a test calls payNext(true), and a
 * paid one is checked against its sign (md5 of uid, order id, amount, notify url and the app key
 * given to initialize). The exit view keeps the player: its exit callback would end the process.
 * Answers come on the main thread; tests read what the SDK was told from {@link #calls}.
 */
public class BSGameSdk {

    public static final String UID = "20230001";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static BSGameSdk instance = new BSGameSdk();

    public final List<String> calls = new ArrayList<>();
    private String appKey;
    private AccountCallBackListener accountListener;
    private BSGameSdkError loginError;
    private boolean paid;
    private int orders;

    public static BSGameSdk getInstance() {
        return instance;
    }

    /** For tests: a fresh SDK. */
    public static void reset() {
        instance = new BSGameSdk();
    }

    /** For tests: the next login fails with that error. */
    public void failNextLogin(int code, String message) {
        loginError = new BSGameSdkError(code, message);
    }

    /** For tests: whether the next payment is paid. */
    public void payNext(boolean paid) {
        this.paid = paid;
    }

    /** For tests: the account goes invalid (signed out elsewhere). */
    public void signOut() {
        final AccountCallBackListener listener = accountListener;
        MAIN.post(listener::onAccountInvalid);
    }

    public static void initialize(boolean debug, Activity activity, String merchantId, String appId, String serverId,
                                  String appKey, final InitCallbackListener callback, ExitCallbackListener exitListener) {
        instance.appKey = appKey;
        instance.calls.add("initialize " + merchantId + " " + appId + " " + serverId);
        MAIN.post(callback::onSuccess);
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    public String sdkVersion() {
        return "3.4.0";
    }

    public void login(final CallbackListener listener) {
        calls.add("login");
        final BSGameSdkError error = loginError;
        loginError = null;
        MAIN.post(() -> {
            if (error != null) {
                listener.onFailed(error);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid", UID);
            bundle.putString("username", "bili_" + UID);
            bundle.putString("access_token", UUID.randomUUID().toString());
            listener.onSuccess(bundle);
        });
    }

    public void pay(long uid, String userName, String roleName, String serverId, int totalFee, int gameMoney,
                    final String orderId, String productName, String productDesc, String extInfo, String notifyUrl,
                    String sign, final OrderCallbackListener listener) {
        calls.add("pay " + uid + " " + orderId + " " + totalFee);
        final boolean pays = paid;
        paid = false;
        final boolean signed = sign(uid + "&" + orderId + "&" + totalFee + "&" + notifyUrl + "&" + appKey).equals(sign);
        final String bsgOrderId = "BSG" + (++orders);
        MAIN.post(() -> {
            if (!pays) {
                listener.onFailed(orderId, new BSGameSdkError(6001, "用户取消支付"));
            } else if (!signed) {
                listener.onError(orderId, new BSGameSdkError(6002, "订单签名错误"));
            } else {
                listener.onSuccess(bsgOrderId, orderId);
            }
        });
    }

    public void createRole(String roleName, String roleId) {
        calls.add("createRole " + roleName + " " + roleId);
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        calls.add("notifyZone " + serverId + " " + serverName + " " + roleId + " " + roleName);
    }

    public void exit(ExitCallbackListener listener) {
        calls.add("exit");
    }

    /** md5, as the SDK's server signs an order with the app key. */
    private static String sign(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
