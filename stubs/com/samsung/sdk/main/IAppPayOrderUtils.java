package com.samsung.sdk.main;

/**
 * Stand-in for the Samsung (iapppay-style) pay SDK's order helper (the vendor SDK can't be had):
 * the iAppPay stand-in's order signing and pay-result check, plus the login params signed with the
 * app's RSA private key.
 */
public class IAppPayOrderUtils extends com.iapppay.alpha.sdk.main.IAppPayOrderUtils {

    public static String getLoginParams(String appId, String packageName, String privateKey) {
        return signed("logindata", "appid=" + appId + "&packagename=" + packageName, privateKey);
    }
}
