/*
 * Turns the SDK's pay answer into either the game's pay-complete JSON or a toast, using the order
 * id given at construction. validateCallback supplies both the activity for the toast and the
 * channel whose apiCallBack gets the result.
 */
package com.veldeza.game.common.channels.oppo.ads;

import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.nearme.game.sdk.callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online pay result. Success reports to the game at once, with no server polling, e.g.
 * {"resultMsg":"ok","code":0,"order_id":"A1"}. Failure only shows a toast, and the game gets no
 * callback.
 */
class OnlinePayCallback implements ApiCallback {
    final PayValidateCallback validateCallback;
    final String orderId;

    OnlinePayCallback(PayValidateCallback validateCallback, String orderId) {
        this.validateCallback = validateCallback;
        this.orderId = orderId;
    }

    @Override
    public void onFailure(String resultMsg, int resultCode) {
        LogUtils.e("支付失败：resultMsg = " + resultMsg + "，resultCode = " + resultCode);
        ToastUtil.makeText(validateCallback.activity, resultMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String resultMsg) {
        LogUtils.d("支付成功：resultMsg = " + resultMsg);
        try {
            JSONObject payResult = new JSONObject();
            payResult.put("resultMsg", resultMsg);
            // The code is always 0, since this JSON is built only on success.
            payResult.put("code", 0);
            payResult.put("order_id", orderId);
            validateCallback.channel.apiCallBack.payComplete(payResult.toString());
        } catch (JSONException e) {
            // If the JSON cannot be built, the game hears nothing and the error is only logged.
            LogUtils.e(e);
        }
    }
}
