// Stand-in for the WeChat OpenSDK, which can't be had: only the members the SDK calls.
package com.tencent.mm.opensdk.modelbase;

/**
 * WeChat's answer to a request: its type (1 login authorisation, 2 share, 5 pay), the error code
 * (ErrCode) and text, and the request's transaction.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
