// Stand-in for the WeChat OpenSDK, which can't be had: only the members the SDK calls.
package com.tencent.mm.opensdk.modelbase;

/**
 * A request to WeChat.
 */
public abstract class BaseReq {

    public String transaction;
}
