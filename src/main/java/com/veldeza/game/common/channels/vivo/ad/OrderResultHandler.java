/*
 * Receives each order that the union SDK reports as unfinished. It queries that order again
 * through the channel's signed queryOrder and passes the result to an OrderQueryCallback, which
 * keeps this handler as its way back to the channel and activity.
 */
package com.veldeza.game.common.channels.vivo.ad;

import cn.draritro.tools.LogUtils;

import com.vivo.unionsdk.open.OrderResultEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;

class OrderResultHandler implements OrderResultEventHandler {

    final InitResponseCallback responseCallback;

    OrderResultHandler(InitResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    public void process(OrderResultInfo resultInfo) {
        LogUtils.d("未完成订单:" + resultInfo.toString());
        // The order's cp order number, trans number and product price become the cpOrderNumber,
        // orderNumber and orderAmount of the signed query.
        responseCallback.stepCallback.channel.queryOrder(resultInfo.getCpOrderNumber(),
                resultInfo.getTransNo(), resultInfo.getProductPrice(), new OrderQueryCallback(this));
    }
}
