/*
 * BaseRequestParams.request calls exactly one of these per request: onSuccess only with code
 * "200", and onFail with "-1" for local errors.
 */
package com.veldeza.game.common.sdk.callback;

/**
 * The server's answer to a request, on the main thread: on success the answer's data as JSON
 * text; on failure the code and a message to show.
 */
public interface RequestCallback {

    void onSuccess(String code, String message);

    void onFail(String code, String message);
}
