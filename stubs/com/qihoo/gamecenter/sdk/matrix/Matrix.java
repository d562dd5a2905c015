// Stand-in for the 360 game SDK (com.qihoo.gamecenter.sdk), which can't be had: written from the callers.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 360 SDK's entry. Once the game registers, it asks for a login (2091). It starts the page the
 * intent names and answers for it by its function_code, on the main thread: login (257, 258) with
 * a stand-in account's token; pay (1025, 1035, 1036) cancelled unless a test sets another answer;
 * exit (2050) that the player stays.
 */
public class Matrix {

    /** For tests: the calls received (method names), oldest first. */
    public static final List<String> calls = new ArrayList<>();
    /** For tests: the events the game reported through statEventInfo. */
    public static final List<Map<String, String>> events = new ArrayList<>();
    /** The game's callback, which the SDK's float window asks with 258 to switch account. */
    public static CPCallBackMgr.MatrixCallBack cpCallBack;
    private static String nextAnswer;

    /** For tests: the next page answers this instead (e.g. a paid order, a failed login). */
    public static void answerNext(String data) {
        nextAnswer = data;
    }

    /**
     * Only the call is recorded; nothing is set up, unlike the real SDK's init.
     */
    public static void initInApplication(Application application) {
        calls.add("initInApplication");
    }

    public static void setActivity(final Activity activity, final CPCallBackMgr.MatrixCallBack callBack, boolean enable) {
        calls.add("setActivity");
        cpCallBack = callBack;
        post(() -> callBack.execute(activity, 2091, ""));
    }

    public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
        open(activity, intent, callback);
    }

    public static void invokeActivity(Activity activity, Intent intent, IDispatcherCallback callback) {
        open(activity, intent, callback);
    }

    private static void open(Activity activity, Intent intent, final IDispatcherCallback callback) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // the page isn't declared in this app: the answer below stands for it
        }
        final String data = nextAnswer != null ? nextAnswer : answer(intent.getIntExtra("function_code", 0));
        nextAnswer = null;
        if (callback != null) {
            post(() -> callback.onFinished(data));
        }
    }

    private static String answer(int functionCode) {
        try {
            switch (functionCode) {
                case 257:
                case 258:
                    JSONObject token = new JSONObject().put("access_token", "qh" + UUID.randomUUID());
                    return new JSONObject().put("errno", 0).put("data", token).toString();
                case 1025:
                case 1035:
                case 1036:
                    return new JSONObject().put("error_code", -1).put("error_msg", "用户取消支付").toString();
                case 2050:
                    return new JSONObject().put("which", 1).toString();
                default:
                    return "{}";
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void statEventInfo(Activity activity, HashMap<String, String> event) {
        events.add(new HashMap<>(event));
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }

    public static void destroy(Activity activity) {
        calls.add("destroy");
    }

    public static void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public static void onStart(Activity activity) {
        calls.add("onStart");
    }

    public static void onStop(Activity activity) {
        calls.add("onStop");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }
}
