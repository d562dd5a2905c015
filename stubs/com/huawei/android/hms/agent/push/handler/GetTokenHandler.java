package com.huawei.android.hms.agent.push.handler;

/** Stand-in for the HMS agent's push-token callback. */
public interface GetTokenHandler {

    void onResult(int rst);
}
