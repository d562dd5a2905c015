package com.duoku.platform.single.callback;

/**
 * Stand-in for the Baidu single-player platform's callback: every answer is JSON text.
 */
public interface IDKSDKCallBack {

    void onResponse(String json);
}
