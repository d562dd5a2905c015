package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.game.CertificateIntentResult;

/** Stand-in for the HMS agent's callback with the intent of the real-name screen. */
public interface GetCertificationIntentHandler {

    void onResult(int resultCode, CertificateIntentResult result);
}
