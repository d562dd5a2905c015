// Stand-in for the WeChat OpenSDK (its API object), which can't be had: written from the callers.
package com.tencent.mm.opensdk.openapi;

/** The WeChat API for one app id. */
public interface IWXAPI {

    boolean isWXAppInstalled();
}
