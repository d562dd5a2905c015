// Stand-in for the Bilibili game SDK (com.bsgamesdk.android), which can't be had: written from the callers.
package com.bsgamesdk.android.callbacklistener;

/** What went wrong: a code and a message. */
public class BSGameSdkError {

    private final int errorCode;
    private final String errorMessage;

    public BSGameSdkError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
