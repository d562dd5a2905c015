package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

/** Stand-in for the HMS agent's pay callback. */
public interface PayHandler {

    void onResult(int retCode, PayResultInfo resp);
}
