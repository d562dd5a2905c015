/*
 * Runs when the OrderDialog finishes checking a payment made through the standard checkout. It
 * passes the dialog's message to the game through the channel's API callback, then sends the union
 * SDK a completion notice using the order info captured when the payment result arrived.
 */
package com.veldeza.game.common.channels.vivo.ad;

import com.veldeza.game.common.sdk.util.OrderDialog;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

class PayCompleteCallback implements OrderDialog.Callback {

    final PayResultListener resultListener;
    final OrderResultInfo orderInfo;

    PayCompleteCallback(PayResultListener resultListener, OrderResultInfo orderInfo) {
        this.resultListener = resultListener;
        this.orderInfo = orderInfo;
    }
    @Override
    public void onComplete(String message) {
        resultListener.requestCallback.channel.apiCallBack.payComplete(message);
        VivoUnionSDK.sendCompleteOrderNotification(orderInfo);
    }
}
