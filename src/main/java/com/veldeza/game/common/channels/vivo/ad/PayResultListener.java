/*
 * Handles the union SDK's result for a standard checkout payment (payType 0). On success in
 * standalone mode (isOnline 0) it starts an OrderDialog that polls the server using the validation
 * bean and schedule stored on the channel. In network mode it shows success and sends the SDK
 * completion notice directly. Code -1 shows a cancel toast, -100 starts a signed order query, and
 * any other code shows a failure toast with the code.
 */
package com.veldeza.game.common.channels.vivo.ad;

import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.util.OrderDialog;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

class PayResultListener implements VivoPayCallback {

    final PayRequestCallback requestCallback;

    PayResultListener(PayRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    @Override
    public void onVivoPayResult(int code, OrderResultInfo resultInfo) {
        LogUtils.d("支付订单信息： " + resultInfo.toString());
        if (code == 0) { // 支付成功
            // Only standalone mode waits for the server through the dialog; PayCompleteCallback
            // reports payComplete and notifies the SDK once the dialog finishes.
            if (requestCallback.channel.isOnline == 0) {
                // Kept on the channel so that a later pay call is refused while this dialog is
                // still processing.
                requestCallback.channel.orderChecker = new OrderDialog(requestCallback.activity, new PayCompleteCallback(this, resultInfo));
                requestCallback.channel.orderChecker.setPayValidateBean(requestCallback.channel.payValidate);
                requestCallback.channel.orderChecker.setCallbackTimes(requestCallback.channel.payCallbackTimes);
                requestCallback.channel.orderChecker.setMessage("订单正在处理...");
                // The count and times come from pay_callback_rule in the init reply and always
                // match in size.
                requestCallback.channel.orderChecker.setCount(requestCallback.channel.payCallbackCount);
                requestCallback.channel.orderChecker.start();
            }else {
                ToastUtil.makeText(requestCallback.activity, "支付成功", Toast.LENGTH_SHORT).show();
                VivoUnionSDK.sendCompleteOrderNotification(resultInfo);
            }
        } else if (code == -1) { // 取消支付
            ToastUtil.makeText(requestCallback.activity, "取消支付", Toast.LENGTH_SHORT).show();
        } else if (code == -100) { //未知错误，建议去查询一下订单状态，是否下单成功
            LogUtils.d("未知状态，请查询订单");
            // The query is signed with the appKey from the init reply. PayQueryCallback then
            // passes the result to handleQueryResult, where code 0 completes the order.
            requestCallback.channel.queryOrder(resultInfo.getCpOrderNumber(), resultInfo.getTransNo(), resultInfo.getProductPrice(), new PayQueryCallback(this));
        } else { // 其他错误码为支付失败
            ToastUtil.makeText(requestCallback.activity, "支付失败，code = " + code, Toast.LENGTH_SHORT).show();
        }
    }
}
