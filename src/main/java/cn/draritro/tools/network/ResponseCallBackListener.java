/*
 * Exactly one of the two methods runs for each request.
 */
package cn.draritro.tools.network;

/**
 * The answer of an HttpUtils request, delivered on the main thread.
 */
public interface ResponseCallBackListener {

    void onFinish(String response);

    void onError(Exception e);
}
