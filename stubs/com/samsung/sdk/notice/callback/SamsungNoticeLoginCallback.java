package com.samsung.sdk.notice.callback;

/**
 * Stand-in for the Samsung notice SDK's sign-in notice callback (the vendor SDK can't be had).
 */
public interface SamsungNoticeLoginCallback {

    void noticeLoginCallBack(int resultCode, String resultMsg);
}
