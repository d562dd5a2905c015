/*
 * Passes the result of an order query, started after a standard checkout payment returned the
 * unknown status -100, to the channel's handleQueryResult. That method either shows an error toast
 * or reports the order complete using the payment's activity.
 */
package com.veldeza.game.common.channels.vivo.ad;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;

class PayQueryCallback implements QueryOrderCallback {
    final PayResultListener resultListener;

    PayQueryCallback(PayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onResult(int code, OrderResultInfo resultInfo) {
        resultListener.requestCallback.channel.handleQueryResult(code, resultInfo, resultListener.requestCallback.activity);
    }
}
