package com.huawei.android.hms.agent.common.handler;

/** Stand-in for the HMS agent's update-check callback. */
public interface CheckUpdateHandler {

    void onResult(int rst);
}
