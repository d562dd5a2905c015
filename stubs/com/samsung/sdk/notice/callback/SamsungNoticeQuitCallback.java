package com.samsung.sdk.notice.callback;

/**
 * Stand-in for the Samsung notice SDK's quit callback (the vendor SDK can't be had): code 2 quits,
 * 1 goes on playing, -2 failed.
 */
public interface SamsungNoticeQuitCallback {

    void noticeQuitCallBack(int code, String msg);
}
