package com.samsung.sdk.notice;

import android.app.Activity;

import com.samsung.sdk.notice.callback.SamsungNoticeLoginCallback;
import com.samsung.sdk.notice.callback.SamsungNoticeQuitCallback;

/**
 * Stand-in for the Samsung notice SDK (the vendor SDK can't be had): there is no notice to show;
 * at the quit notice the player goes on playing unless a test's own call says otherwise.
 */
public class SamsungNoticeSdk {

    private static int nextQuitCode = 1;

    /** For tests: the player's choice at the next quit notice, 2 quits, 1 goes on playing. */
    public static void answerNextQuit(int code) {
        nextQuitCode = code;
    }

    public static void showQuitNotice(Activity activity, SamsungNoticeQuitCallback callback) {
        int code = nextQuitCode;
        nextQuitCode = 1;
        callback.noticeQuitCallBack(code, code == 2 ? "退出游戏" : "继续游戏");
    }

    public static void showLoginNotice(Activity activity, String appId, String params,
                                       SamsungNoticeLoginCallback callback) {
        callback.noticeLoginCallBack(1, "暂无公告");
    }
}
