/*
 * Handles the union SDK's query result for an order that was reported as unfinished. Code 0
 * reports the order to the server through completeOrder, using the abnormal-order prefix for
 * failures, and also sends the SDK completion notice; code 3 shows a toast for wrong query
 * parameters; any other code is ignored. The channel and activity are reached through the handler,
 * the init response callback and the step callback.
 */
package com.veldeza.game.common.channels.vivo.ad;

import android.widget.Toast;

import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.QueryOrderCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

class OrderQueryCallback implements QueryOrderCallback {

    final OrderResultHandler resultHandler;

    OrderQueryCallback(OrderResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onResult(int code, OrderResultInfo resultInfo) {
        switch (code) {
            case 0:
                resultHandler.responseCallback.stepCallback.channel.completeOrder(
                        resultInfo, resultHandler.responseCallback.stepCallback.activity, "异常订单提醒：");
                VivoUnionSDK.sendCompleteOrderNotification(resultInfo);
                break;
            case 3:
                ToastUtil.makeText(resultHandler.responseCallback.stepCallback.activity, "异常订单提醒：订单查询接口传参错误", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
