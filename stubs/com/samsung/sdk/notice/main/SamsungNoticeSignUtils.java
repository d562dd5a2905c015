package com.samsung.sdk.notice.main;

/**
 * Stand-in for the Samsung notice SDK's parameter helper (the vendor SDK can't be had).
 */
public class SamsungNoticeSignUtils {

    /** The notice request's parameters; the stand-in signs nothing. */
    public static String getNoticeParams(String appId, String packageName, String privateKey) {
        return "appid=" + appId + "&packagename=" + packageName;
    }
}
