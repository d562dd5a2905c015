/*
 * Runs when the OrderDialog finishes checking a payment made through a direct pay method (payType
 * not 0). It passes the dialog's message to the game through the channel's API callback, then
 * sends the union SDK a completion notice for the order info captured with the pay result.
 */
package com.veldeza.game.common.channels.vivo.ad;

import com.veldeza.game.common.sdk.util.OrderDialog;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

class PayNowCompleteCallback implements OrderDialog.Callback {

    final PayNowResultListener resultListener;
    final OrderResultInfo orderInfo;

    PayNowCompleteCallback(PayNowResultListener resultListener, OrderResultInfo orderInfo) {
        this.resultListener = resultListener;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onComplete(String message) {
        resultListener.requestCallback.channel.apiCallBack.payComplete(message);
        VivoUnionSDK.sendCompleteOrderNotification(orderInfo);
    }
}
