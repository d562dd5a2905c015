/*
 * Receives the result of a doSinglePay call made by PayValidateCallback. On failure it shows a
 * toast, with 1004 getting the cancel text and every other code the failure text. On success it
 * builds and starts the channel's order dialog.
 */
package com.veldeza.game.common.channels.oppo.ads;

import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.util.OrderDialog;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

/**
 * Offline pay result. Success does not notify the game directly: it starts an OrderDialog with
 * the config schedule, and the game hears the outcome through PayCompleteListener.
 */
class SinglePayHandler implements SinglePayCallback {
    final PayValidateCallback validateCallback;

    SinglePayHandler(PayValidateCallback validateCallback) {
        this.validateCallback = validateCallback;
    }

    @Override
    public void onFailure(String resultMsg, int resultCode) {
        LogUtils.e("支付失败：resultMsg = " + resultMsg + "，resultCode = " + resultCode);
        switch (resultCode) {
            case 1004: // 支付取消
                ToastUtil.makeText(validateCallback.activity, "支付取消", Toast.LENGTH_SHORT).show();
                break;
            default: // 支付失败
                ToastUtil.makeText(validateCallback.activity, "支付失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onSuccess(String resultMsg) {
        LogUtils.d("支付成功：resultMsg = " + resultMsg);
        // Stored on the channel so pay can see isProcessing and refuse new orders; it replaces any
        // earlier dialog.
        validateCallback.channel.payProcessDialog = new OrderDialog(validateCallback.activity,new PayCompleteListener(SinglePayHandler.this));
        // This is the bean PayValidateCallback set just before the pay call.
        validateCallback.channel.payProcessDialog.setPayValidateBean(validateCallback.channel.payValidateBean);
        validateCallback.channel.payProcessDialog.setCallbackTimes(validateCallback.channel.payCallbackTimes);
        validateCallback.channel.payProcessDialog.setMessage("订单正在处理...");
        // The count comes from the same config as the times. For example, times [3,5,10] give a
        // count of 3.
        validateCallback.channel.payProcessDialog.setCount(validateCallback.channel.payCallbackTimesCount);
        // Runs last, after the bean, schedule, message and count are set.
        validateCallback.channel.payProcessDialog.start();
    }

    @Override
    public void onCallCarrierPay(PayInfo payInfo, boolean support) {

    }
}
