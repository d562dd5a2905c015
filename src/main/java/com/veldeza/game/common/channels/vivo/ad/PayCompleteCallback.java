package com.veldeza.game.common.channels.vivo.ad;

import com.veldeza.game.common.sdk.util.OrderChecker;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

class PayCompleteCallback implements OrderChecker.Callback {

    final PayResultListener resultListener;
    final OrderResultInfo orderInfo;

    PayCompleteCallback(PayResultListener resultListener, OrderResultInfo orderInfo) {
        this.resultListener = resultListener;
        this.orderInfo = orderInfo;
    }
    @Override
    public void onPayOrderDone(String message) {
        resultListener.requestCallback.channel.apiCallBack.payComplete(message);
        VivoUnionSDK.sendCompleteOrderNotification(orderInfo);
    }
}
