// Stand-in for the OPPO game SDK (com.nearme.game.sdk), which can't be had: written from the callers.
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

/** The answer of a standalone payment (1004: cancelled). */
public interface SinglePayCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);

    void onCallCarrierPay(PayInfo payInfo, boolean support);
}
