// Stand-in for the GDT (Tencent com.qq.e) ad SDK, which can't be had: written from the callers.
package com.qq.e.comm.util;

/**
 * Why an ad failed: a code and a message.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
